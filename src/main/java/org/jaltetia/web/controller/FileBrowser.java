/*
 * Serves a drill-down folder picker. The "path" parameter is resolved to a directory, falling back
 * first to the user's home directory and then to the filesystem roots. The page gets an HTML
 * breadcrumb of links to every ancestor, the visible subfolders sorted by path, a flag when a file
 * named iPhotoXmlFileName is in the folder, and a column layout for the list.
 */
package org.jaltetia.web.controller;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;
import org.springframework.web.util.HtmlUtils;

/**
 * Simple HTML-based drill-down file browser navigation by folders
 */
public class FileBrowser extends AbstractController {
    /**
     * Compared with each listed entry's name to set iPhotoLibraryExists.
     */
    protected String iPhotoXmlFileName;

    /**
     * Prepares the file browser viewer.
     *
     * @param req
     * @param res
     * @return The appropriate ModeAndView object
     * @throws ServletException
     * @throws IOException
     */
    protected ModelAndView handleRequestInternal(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        String view = "admin/fileBrowser";
        Map model = new HashMap();

        String path = req.getParameter("path");
        StringBuffer displayPath = new StringBuffer();
        boolean invalidLoc = false;
        int minFoldersPerColumn = 4;
        int columns = 4;
        // A missing parameter gives null, which the next check replaces with the home directory.
        File loc = path != null ? new File(path) : null;

        if (loc == null || !loc.exists()) {
            loc = new File(System.getProperty("user.home"));
        }

        // Only when the home directory is missing too is the location invalid, and the listing
        // then starts from File.listRoots().
        if (loc == null || !loc.exists()) {
            invalidLoc = true;
            model.put("invalidLoc", "true");
            model.put("path", "");
        } else {
            // A path naming a file shows the folder that contains it.
            if (!loc.isDirectory()) {
                loc = loc.getParentFile();
            }
            model.put("path", loc.getPath());

            File parent = loc;
            // The breadcrumb is built right to left by inserting at position 0, so the steps for
            // each ancestor appear in reverse. For /Users/me the result is a link "/" to %2F, " >
            // ", a link "Users" to %2FUsers, " > ", then plain "me". The root's empty name is
            // shown as "/". Each path is URL-encoded and then HTML-escaped for the attribute.
            displayPath.insert(0, HtmlUtils.htmlEscape(parent.getName()));
            for (parent = parent.getParentFile(); parent != null; parent = parent.getParentFile()) {
                displayPath.insert(0, " > ");
                displayPath.insert(0, "</a>");
                displayPath.insert(0, (parent.getName() == null || parent.getName().length() == 0) ? "/" : HtmlUtils.htmlEscape(parent.getName()));
                displayPath.insert(0, "\">");
                displayPath.insert(0, HtmlUtils.htmlEscape(URLEncoder.encode(parent.getPath(), "UTF-8")));
                displayPath.insert(0, "<a href=\"fileBrowser.html?path=");
            }

            model.put("displayPath", displayPath.toString());
        }

        List folders = new ArrayList();
        File[] files = invalidLoc ? File.listRoots() : loc.listFiles(); // if an invalid directory specified, start at File.listRoots()
        // a folder that cannot be read lists nothing, and its breadcrumb still leads up
        if (files == null) {
            files = new File[0];
        }

        for (int i = 0; i < files.length; i++) {
            // Hidden folders are left out. Plain files are never listed but are still checked
            // against the library file name below.
            if (files[i].isDirectory() && !files[i].isHidden()) {
                folders.add(files[i]);
            }

            if (files[i].getName().equals(iPhotoXmlFileName)) {
                model.put("iPhotoLibraryExists", "true");
            }
        }

        // File compares by pathname, so the order follows the platform's path comparison.
        Collections.sort(folders);

        model.put("folders", folders);
        model.put("minFoldersPerColumn", new Integer(minFoldersPerColumn));
        model.put("columns", new Integer(columns));
        // Columns stay at four folders each until the list outgrows minFoldersPerColumn × columns
        // = 16. With 10 folders, 16 > 10 gives 4. With 16 folders, the test fails and ceil(16/4)
        // gives 4. With 30 folders, ceil(30/4) gives 8.
        model.put("foldersPerColumn", new Integer(((minFoldersPerColumn * columns) > folders.size()) ? minFoldersPerColumn : (int) Math.ceil(folders.size() / (double) columns)));

        return new ModelAndView(view, model);
    }

    public void setiPhotoXmlFileName(String iPhotoXmlFileName) {
        this.iPhotoXmlFileName = iPhotoXmlFileName;
    }
}
