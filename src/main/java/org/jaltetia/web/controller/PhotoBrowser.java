/*
 * Builds the model for the main browse page. Per-user settings come from the "webPhoto" cookie
 * through CookieUtils, with prefsP values as defaults. It picks one photo list from the requested
 * album, the requested keyword or the all-photos list, and computes the start and end positions of
 * the page. The chosen list is also stored in the session. The fragment parameter selects the
 * "browseBody" view instead of the full "browse" view.
 */
package org.jaltetia.web.controller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jaltetia.app.manager.DataManager;
import org.jaltetia.app.model.AlbumList;
import org.jaltetia.app.model.IAlbum;
import org.jaltetia.app.model.IKeyword;
import org.jaltetia.app.model.KeywordList;
import org.jaltetia.app.model.PhotoList;
import org.jaltetia.app.util.CookieUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * The main photo browser controller.
 */
public class PhotoBrowser extends AbstractController {

    /**
     * Used when the cookie and the preference both give no parseable integer, and as the start
     * index when no valid start parameter is sent.
     */
    private static final int START = 0;
    private static final int ITEMS_PER_ROW = 3;
    private static final int ITEMS_PER_PAGE = 50;

    protected DataManager dataManager;
    protected Properties prefsP;
    protected Map lastRollAlbums;

    /**
     * Loads information necessary to display the photo browser.
     *
     * @param req
     * @param res
     * @return The appropriate ModelAndView object
     * @throws ServletException
     * @throws IOException
     */
    protected ModelAndView handleRequestInternal(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        HttpSession session = req.getSession();
        int start = START;
        int itemsPerRow = ITEMS_PER_ROW;
        int itemsPerPage = ITEMS_PER_PAGE;
        String view = "browse";
        Map model = new HashMap();
        String prop;
        List props;

        if ("true".equals(req.getParameter("fragment"))) {
            view = "browseBody";
        }

        // The model keeps the raw string, while the parsed number goes into the local variable.
        // Integer.parseInt(null) throws NumberFormatException, so a value missing from both cookie
        // and preferences leaves the constant.
        model.put("numThumbPerRow", CookieUtils.getCookieSubValue(req.getCookies(), "webPhoto", "numThumbPerRow", prefsP.getProperty("defaults.numThumbPerRow")));
        try {
            itemsPerRow = Integer.parseInt((String) model.get("numThumbPerRow"));
        } catch (NumberFormatException e) {
        }

        model.put("numPhotoPerPage", CookieUtils.getCookieSubValue(req.getCookies(), "webPhoto", "numPhotoPerPage", prefsP.getProperty("defaults.numPhotoPerPage")));
        try {
            itemsPerPage = Integer.parseInt((String) model.get("numPhotoPerPage"));
        } catch (NumberFormatException e) {
        }

        model.put("showAllPhotosAlbum", prefsP.getProperty("defaults.showAllPhotosAlbum"));
        boolean showAllPhotosAlbum = true;
        // Only the exact string "false" turns the all-photos album off; a missing key or any other
        // value leaves it on.
        if ("false".equals(prefsP.getProperty("defaults.showAllPhotosAlbum"))) {
            showAllPhotosAlbum = false;
        }

        // The model receives List.toString output, so a stored "a,b" becomes "[a, b]" and an empty
        // or missing value becomes "[]".
        prop = CookieUtils.getCookieSubValue(req.getCookies(), "webPhoto", "displayFields", prefsP.getProperty("defaults.displayFields"));
        if (prop == null || prop.length() == 0) {
            props = new ArrayList();
        } else {
            props = new ArrayList(Arrays.asList(prop.split(",")));
        }
        model.put("displayFields", props.toString());

        IAlbum album = null;
        AlbumList albums = dataManager.getFilteredAlbums();
        IKeyword keyword = null;
        KeywordList keywords = dataManager.getFilteredKeywords();

        PhotoList photos = null;

        // The album branch runs only when an album is named or the all-photos album is off. It
        // first takes the first filtered album, then replaces it with the named one. An unknown
        // name makes album null and leaves photos unset.
        if (albums != null && albums.size() > 0 && (!showAllPhotosAlbum || req.getParameter("album") != null)) {
            album = albums.getAlbum(0); // the default album

            /* A specific album was selected by the user */
            if (req.getParameter("album") != null) {
                album = albums.getAlbum(req.getParameter("album"));
            }

            if (album != null) {
                photos = album.getPhotos();
            }
        }

        /* A specific keyword was selected by the user */
        if (req.getParameter("keyword") != null) {
            // Checked after albums, so when both parameters are given, a known keyword's photos
            // replace the album's.
            keyword = keywords.getKeyword(req.getParameter("keyword"));
            if (keyword != null) {
                photos = keyword.getPhotos();
            }
        }

        // All photos are the fallback only when no album or keyword produced a list.
        if (showAllPhotosAlbum && photos == null) {
            photos = dataManager.getAllPhotos();
        }
        // With nothing selected and the all-photos album off, the page shows no photos.
        if (photos == null) {
            photos = new PhotoList();
        }

        // The value becomes the end position of the page, not its length. With 120 photos, 50 per
        // page and start=100, it is 50 + 100 = 150, capped to 120. With no start, it is min(50,
        // size). If start fails to parse, both start and this value stay as they were.
        int pageSize = photos.size() > itemsPerPage ? itemsPerPage : photos.size();

        try {
            if (req.getParameter("start") != null) {
                start = Integer.parseInt(req.getParameter("start"));

                pageSize += start;
                if (pageSize > photos.size()) {
                    pageSize = photos.size();
                }
            }
        } catch (NumberFormatException e) {
        }

        model.put("start", new Integer(start));
        model.put("pageSize", new Integer(pageSize));
        model.put("photos", photos);
        model.put("albums", albums);
        model.put("album", album);
        model.put("keywords", keywords);
        model.put("keyword", keyword);
        model.put("lastRollAlbums", lastRollAlbums);

        // Replaces any list stored earlier in the session under "photos" with the one shown on
        // this page.
        session.setAttribute("photos", photos);

        return new ModelAndView(view, model);
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setPrefsP(Properties prefsP) {
        this.prefsP = prefsP;
    }

    public void setLastRollAlbums(Map lastRollAlbums) {
        this.lastRollAlbums = lastRollAlbums;
    }
}
