/*
 * Drives the visitor pages through WebAppTestSupport: browsing albums, keywords and pages, and the
 * photo viewer with its scales and neighbours. It also covers preferences kept in the webPhoto
 * cookie, login for a protected library and for admin pages, and the photo reader that serves and
 * rescales files. The viewer finds neighbours in the list that the last browse page left in the
 * session, so tests browse before they view.
 */
package org.jaltetia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.Cookie;

import org.jaltetia.app.manager.UserManager;
import org.jaltetia.app.model.IAlbum;
import org.jaltetia.app.model.IKeyword;
import org.jaltetia.app.model.IPhoto;
import org.jaltetia.app.model.PhotoList;
import org.jaltetia.app.model.User;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class VisitorPagesTest extends WebAppTestSupport {

    @Test
    public void browsesAnAlbumAKeywordAndAPage() throws Exception {
        // Two photos a page, so that paging shows.
        start("defaults.numPhotoPerPage=2");

        assertEquals("/WEB-INF/jsp/browse.jsp", get("/browse.html", "album=2").getForwardedUrl());
        assertEquals("Family", ((IAlbum) model("album")).getName());
        assertEquals(2, ((PhotoList) model("photos")).size());
        assertEquals(3, ((java.util.Collection) model("albums")).size());
        // The return address is the request path with its query, URL-encoded:
        // "/browse.html?album=2" becomes "%2Fbrowse.html%3Falbum%3D2".
        assertEquals("%2Fbrowse.html%3Falbum%3D2", model("cancelURI"));

        get("/browse.html", "keyword=1");
        assertEquals("iPhoto Favorites", ((IKeyword) model("keyword")).getName());
        assertEquals(2, ((PhotoList) model("photos")).size());

        // With fragment=true only the body page renders, and here it covers all five photos.
        assertEquals("/WEB-INF/jsp/browseBody.jsp", get("/browse.html", "start=2", "fragment=true").getForwardedUrl());
        assertEquals(5, ((PhotoList) model("photos")).size());
        assertEquals(Integer.valueOf(2), model("start"));
        assertEquals(Integer.valueOf(4), model("pageSize"));
    }

    @Test
    public void viewsAPhotoAtAScaleWithItsNeighbours() throws Exception {
        start();
        get("/browse.html", "album=2");

        assertEquals("/WEB-INF/jsp/viewer.jsp", get("/view/2006/party.jpg", "index=0", "scaleFactor=small").getForwardedUrl());
        // The small scale fits the photo into 640 by 480, and the model holds the factor as text.
        assertEquals("0.4", model("scale"));
        assertEquals("/2006/party.jpg", model("imgPath"));
        assertNull(model("previousPhoto"));
        assertEquals("/2005/garden.jpg", ((IPhoto) model("nextPhoto")).getUri());

        // the chosen scale is kept in the cookie
        get("/view/2005/garden.jpg", "index=1");
        assertEquals("small", model("scaleFactor"));
        assertEquals("/2006/party.jpg", ((IPhoto) model("previousPhoto")).getUri());

        // A movie is not shown in the viewer; the request is redirected to the photo reader's path
        // instead.
        assertEquals("/photos/2006/clip.mov", get("/view/2006/clip.mov", "index=2").getRedirectedUrl());

        // a link from a longer album after the session's list changed
        assertEquals("/WEB-INF/jsp/viewer.jsp", get("/view/2005/garden.jpg", "index=5").getForwardedUrl());
        // Index 5 is past the end of the two-photo album list, yet the viewer still renders, only
        // with no previous photo.
        assertNull(model("previousPhoto"));
    }

    @Test
    public void aBrowserWithNoCookiesOpensAPhotoAtAScale() throws Exception {
        start();
        // With no cookies sent, the viewer has to take the scale from the request and write a new
        // cookie.
        cookies.clear();

        assertEquals("/WEB-INF/jsp/viewer.jsp", get("/view/2004/beach.jpg", "scaleFactor=small", "index=1").getForwardedUrl());
        // beach.jpg is 1600 pixels wide, so fitting it into 640 by 480 gives 640 / 1600 = 0.4.
        assertEquals("0.4", model("scale"));
        assertEquals("scaleFactor=small", ((Cookie) cookies.get("webPhoto")).getValue());
    }

    @Test
    public void savedPreferencesOutliveTheViewerRewritingTheCookie() throws Exception {
        start();
        get("/browse.html");
        // A value set outside the preferences form has to survive saving them.
        cookies.put("webPhoto", new Cookie("webPhoto", "thumbWidth=120"));
        MockHttpServletResponse saved = post("/preferences.html", "numPhotoPerPage=3", "numThumbPerRow=2",
                "displayFields=caption", "displayFields=size", "cancelURI=/browse.html?album=2");
        // The save returns to the page named in cancelURI.
        assertEquals("/browse.html?album=2", saved.getRedirectedUrl());
        assertTrue(((Cookie) cookies.get("webPhoto")).getValue().indexOf("thumbWidth=120") != -1);

        get("/view/2004/beach.jpg", "scaleFactor=tiny");
        String cookie = ((Cookie) cookies.get("webPhoto")).getValue();
        assertTrue(cookie, cookie.indexOf("scaleFactor=tiny") != -1);
        assertEquals("a raw comma ends a cookie value", -1, cookie.indexOf(','));

        get("/browse.html");
        // Both ticked fields come back in the model in a list's text form.
        assertEquals("[caption, size]", model("displayFields"));
        assertEquals("3", model("numPhotoPerPage"));

        // a cancelURI on another host is not followed
        assertEquals("/browse.html", post("/preferences.html", "numPhotoPerPage=3", "numThumbPerRow=2", "cancelURI=//example.org/").getRedirectedUrl());
    }

    @Test
    public void aBadCookieOrAnUnknownAlbumStillShowsTheBrowsePage() throws Exception {
        start("defaults.showAllPhotosAlbum=false");
        // "%zz" is a malformed percent escape; the page still renders, using the default of 20 a
        // page.
        cookies.put("webPhoto", new Cookie("webPhoto", "numPhotoPerPage=5%zz"));
        assertEquals("/WEB-INF/jsp/browse.jsp", get("/browse.html").getForwardedUrl());
        assertEquals("20", model("numPhotoPerPage"));

        get("/browse.html", "album=99");
        // An unknown album id gives an empty photo list rather than an error.
        assertEquals(0, ((PhotoList) model("photos")).size());
    }

    @Test
    public void aBlankPreferenceIsRefused() throws Exception {
        start();
        get("/browse.html");
        assertEquals("/WEB-INF/jsp/preferences.jsp", post("/preferences.html", "numPhotoPerPage=", "numThumbPerRow=2").getForwardedUrl());
        assertEquals("global.ErrorNoBlank", errors("prefs").getFieldError("numPhotoPerPage").getCode());
        // A refused form writes no cookie.
        assertFalse(cookies.containsKey("webPhoto"));
    }

    @Test
    public void aProtectedLibraryAsksForALoginAndReturnsToThePageAsked() throws Exception {
        start("defaults.protectLibrary=true");

        // The anonymous visitor is sent to the login form, and the page asked for is kept so that
        // the login can return there.
        assertEquals("/loginForm.html?", get("/browse.html", "album=1").getRedirectedUrl());
        assertEquals("/WEB-INF/jsp/login.jsp", get("/loginForm.html").getForwardedUrl());
        assertEquals("true", model("protectLibrary"));

        logIn("admin", "wrong");
        // A wrong password shows a global error on the login form.
        assertEquals("pages.Login.ErrorInvalidCredentials", errors("user").getGlobalError().getCode());

        assertEquals("/browse.html?album=1", logIn("admin", "admin").getRedirectedUrl());
        assertEquals("/WEB-INF/jsp/browse.jsp", get("/browse.html", "album=1").getForwardedUrl());
    }

    @Test
    public void aVisitorWhoIsNoAdminIsSentToTheLoginPage() throws Exception {
        start();
        ((UserManager) bean("userManager")).saveUser(guest());

        // The redirect carries the insufficient_permissions status and the original query.
        assertEquals("/loginForm.html?status=insufficient_permissions&album=2", get("/admin/sendEmail.html", "album=2").getRedirectedUrl());
        logIn("guest", "guest");
        assertEquals("/loginForm.html?status=insufficient_permissions", get("/admin/setupForm.html").getRedirectedUrl());
        // The URI asked for is stored in the session under requestedURI, with an empty query after
        // "?".
        assertEquals("/admin/setupForm.html?", session.getAttribute("requestedURI"));
    }

    @Test
    public void anUnreadableLibrarySendsVisitorsToTheSetupPage() throws Exception {
        // An empty folder holds no library, so both browse and viewer send visitors to the setup
        // page.
        start("photosRootFolder.path=" + tmp.newFolder("empty").getPath());
        assertEquals("/admin/setupForm.html", get("/browse.html").getRedirectedUrl());
        assertEquals("/admin/setupForm.html", get("/view/2004/beach.jpg").getRedirectedUrl());
    }

    @Test
    public void theReaderDownscalesAnswersNotModifiedAndStaysInTheLibrary() throws Exception {
        start();
        MockHttpServletResponse full = get("/photos/2004/beach.jpg");
        assertEquals("image/jpeg", full.getContentType());
        // The full-size answer is the file's bytes unchanged.
        assertEquals(new java.io.File(LIBRARY, "2004/beach.jpg").length(), full.getContentAsByteArray().length);

        BufferedImage half = ImageIO.read(new ByteArrayInputStream(get("/photos/2004/beach.jpg", "scale=0.5").getContentAsByteArray()));
        // Half of 1600 is 800, while a factor of 2 still gives 1600, so the reader does not
        // enlarge.
        assertEquals(800, half.getWidth());
        assertEquals(1600, ImageIO.read(new ByteArrayInputStream(get("/photos/2004/beach.jpg", "scale=2").getContentAsByteArray())).getWidth());

        // Builds the request by hand so that a header can be added before the servlet handles it.
        send("GET", "/photos/2004/beach.jpg");
        // The header holds the file's own modification time, so the file counts as unchanged and
        // the answer is 304.
        request.addHeader("If-Modified-Since", Long.valueOf(new java.io.File(LIBRARY, "2004/beach.jpg").lastModified()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        assertEquals(304, response.getStatus());

        // A path that climbs out of the library with ".." gets an empty body.
        assertEquals(0, get("/photos/../../pom.xml").getContentAsByteArray().length);
    }

    /**
     * A non-admin account with an empty email and the password "guest".
     */
    private User guest() {
        User guest = new User("guest", "Guest", "", false, false);
        guest.setPassword("guest");
        return guest;
    }
}
