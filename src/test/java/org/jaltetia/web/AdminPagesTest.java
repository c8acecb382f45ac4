/*
 * Drives the admin pages through the request, login and model helpers of WebAppTestSupport. It
 * covers first-run setup, saving preferences into the prefsP Properties bean and keeping them
 * across a restart, the folder browser, and adding, editing and deleting users. Setup posts go
 * through saveSetup, which pairs the fixed SETUP fields with each test's own choices.
 */
package org.jaltetia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.jaltetia.app.manager.UserManager;
import org.jaltetia.app.model.User;
import org.jaltetia.web.model.PrefsModel;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class AdminPagesTest extends WebAppTestSupport {

    /** what the setup form sends besides the folder and the ticked lists; a box's "_" marker goes even when it is not ticked */
    private static final String[] SETUP = {"numPhotoPerPage=20", "numThumbPerRow=4", "displayFields=caption", "showAllPhotosAlbum=true",
        "_protectLibrary=on", "_allowUserToSetFields=on", "_showAllPhotosAlbum=on"};

    /**
     * Puts the folder first, then the seven SETUP entries, then the choices; with two choices the
     * array holds 10 entries, and the choices start at index 8.
     */
    private MockHttpServletResponse saveSetup(String root, String... choices) throws Exception {
        String[] params = new String[SETUP.length + choices.length + 1];
        params[0] = "photosRootFolderPath=" + root;
        System.arraycopy(SETUP, 0, params, 1, SETUP.length);
        System.arraycopy(choices, 0, params, SETUP.length + 1, choices.length);
        return post("/admin/setupForm.html", params);
    }

    /**
     * The preferences live in the application's bean named prefsP and are read back after each
     * save.
     */
    private Properties prefs() {
        return (Properties) bean("prefsP");
    }

    @Test
    public void aFirstRunIsSetUpWithoutALoginAndThenAsksForOne() throws Exception {
        // An empty root path means the app is not set up yet. Browsing redirects to the setup
        // form, which opens without a login and shows a global not-set-up error.
        start("photosRootFolder.path=");
        assertEquals("/admin/setupForm.html", get("/browse.html").getRedirectedUrl());
        assertEquals("/WEB-INF/jsp/admin/setup.jsp", get("/admin/setupForm.html").getForwardedUrl());
        assertEquals("pages.Admin.ErrorNotSetUp", errors("prefs").getGlobalError().getCode());

        assertEquals("/admin/setupForm.html?success=true", saveSetup(LIBRARY.getPath()).getRedirectedUrl());
        assertEquals("/WEB-INF/jsp/browse.jsp", get("/browse.html").getForwardedUrl());
        // Once a root is saved, the setup form needs an admin login.
        assertEquals("/loginForm.html?status=insufficient_permissions", get("/admin/setupForm.html").getRedirectedUrl());

        logIn("admin", "admin");
        get("/admin/setupForm.html");
        assertEquals("iPhoto 4 (4.0.3)", model("iPhotoVersion"));
        assertEquals(3, ((Collection) model("adminAlbums")).size());
    }

    @Test
    public void theSetupKeepsTheTickedAlbumsAndKeywordsAcrossARestart() throws Exception {
        start();
        logIn("admin", "admin");
        // The album ids keep the order they were sent in, "2,1". allowUserToSetFields is stored as
        // false because only its "_" marker went.
        saveSetup(LIBRARY.getPath(), "displayAlbums=2", "displayAlbums=1", "displayKeywords=2", "protectLibrary=true");
        assertEquals("2,1", prefs().getProperty("defaults.displayAlbums"));
        assertEquals("true", prefs().getProperty("defaults.protectLibrary"));
        assertEquals("false", prefs().getProperty("defaults.allowUserToSetFields"));
        get("/browse.html");
        assertEquals(2, ((Collection) model("albums")).size());
        assertEquals(1, ((Collection) model("keywords")).size());

        // a redeploy seeds the active file from the external copy
        stop();
        // Removing the active file makes the next start depend on the external copy alone.
        new File(webapp, "WEB-INF/preferences.properties").delete();
        start();
        assertEquals("2,1", prefs().getProperty("defaults.displayAlbums"));

        // ticking every album or keyword stores no list at all
        logIn("admin", "admin");
        saveSetup(LIBRARY.getPath(), "displayAlbums=1", "displayAlbums=2", "displayAlbums=3", "displayKeywords=1", "displayKeywords=2", "displayKeywords=3");
        assertNull(prefs().getProperty("defaults.displayAlbums"));
        assertNull(prefs().getProperty("defaults.displayKeywords"));
        get("/admin/setupForm.html");
        assertNull(((PrefsModel) model("prefs")).getDisplayAlbums());
    }

    @Test
    public void aNewRootResetsTheListsAndReachesTheViewer() throws Exception {
        start();
        logIn("admin", "admin");
        File other = tmp.newFolder("other");
        copy(LIBRARY, other);
        // The copy lacks beach.jpg, so the viewer and the photo reader show whether they follow
        // the new root.
        new File(other, "2004/beach.jpg").delete();

        // Saving a different root drops both ticked lists even though ids were sent.
        saveSetup(other.getPath(), "displayAlbums=1", "displayKeywords=2");
        assertNull(prefs().getProperty("defaults.displayAlbums"));
        assertNull(prefs().getProperty("defaults.displayKeywords"));
        get("/view/2004/beach.jpg");
        assertNull("the viewer reads the new root", model("dimensions"));
        // The photo reader answers an absent file with an empty body.
        assertEquals(0, get("/photos/2004/beach.jpg").getContentAsByteArray().length);

        saveSetup(LIBRARY.getPath());
        get("/view/2004/beach.jpg");
        // Back on the stub, the viewer again reads beach.jpg, which is 1600 pixels wide.
        assertEquals(1600, ((org.jaltetia.app.util.PhotoUtils.DimensionSet) model("dimensions")).getWidth());
    }

    @Test
    public void theSetupRefusesABlankFolderAndALetterInANumber() throws Exception {
        start();
        logIn("admin", "admin");
        // A blank folder and "2a" for a number each give a field error, and the stored root stays
        // as it was.
        post("/admin/setupForm.html", "photosRootFolderPath=", "numPhotoPerPage=2a", "numThumbPerRow=4");
        assertEquals("global.ErrorNoBlank", errors("prefs").getFieldError("photosRootFolderPath").getCode());
        assertEquals("global.ErrorIntOnly", errors("prefs").getFieldError("numPhotoPerPage").getCode());
        assertEquals(LIBRARY.getPath(), prefs().getProperty("photosRootFolder.path"));
    }

    @Test
    public void theFolderBrowserFindsTheLibraryAndHandsItToTheSetup() throws Exception {
        start();
        logIn("admin", "admin");
        // Browsing the library's parent lists the library folder first and does not flag a library
        // there; browsing the folder itself sets iPhotoLibraryExists to "true".
        assertEquals("/WEB-INF/jsp/admin/fileBrowser.jsp", get("/admin/fileBrowser.html", "path=" + LIBRARY.getParent()).getForwardedUrl());
        assertEquals(LIBRARY, ((List) model("folders")).get(0));
        assertNull(model("iPhotoLibraryExists"));
        get("/admin/fileBrowser.html", "path=" + LIBRARY.getPath());
        assertEquals("true", model("iPhotoLibraryExists"));

        get("/admin/setupForm.html", "photosRootFolderPath=/some/folder");
        assertEquals("/some/folder", ((PrefsModel) model("prefs")).getPhotosRootFolderPath());
    }

    @Test
    public void usersAreAddedEditedAndDeletedButNeverTheLastAdmin() throws Exception {
        start();
        logIn("admin", "admin");
        // Mismatched passwords put the error on the passwordConfirm field; the matching retry
        // succeeds and the new user can log in.
        post("/admin/userEdit.html", "username=bob", "password=pw1", "passwordConfirm=pw2", "email=bob@example.org", "sendEmail=true");
        assertEquals("pages.UserEdit.ErrorPasswordMismatch", errors("user").getFieldError("passwordConfirm").getCode());
        assertEquals("/WEB-INF/jsp/admin/userEditSuccess.jsp", post("/admin/userEdit.html", "username=bob", "password=pw1", "passwordConfirm=pw1",
                "email=bob@example.org", "sendEmail=true").getForwardedUrl());
        assertEquals("/browse.html", logIn("bob", "pw1").getRedirectedUrl());
        // The admin pages below need the admin logged in again.
        logIn("admin", "admin");

        get("/admin/userEdit.html", "username=bob");
        assertEquals("bob@example.org", ((User) model("user")).getEmail());
        // Sending only the "_" markers for the two boxes turns both flags off.
        post("/admin/userEdit.html", "username=bob", "name=Robert", "password=", "passwordConfirm=", "_sendEmail=on", "_admin=on");
        UserManager users = (UserManager) bean("userManager");
        assertEquals("Robert", users.getUser("bob").getName());
        assertFalse(users.getUser("bob").isSendEmail());
        assertTrue("a blank password keeps the old one", users.authenticateUser("bob", "pw1"));

        get("/admin/sendEmail.html");
        // The email page lists both users.
        assertEquals(2, ((User[]) model("users")).length);

        post("/admin/userDelete.html", "username=admin");
        // The only admin cannot be deleted, and the form shows a global error instead.
        assertEquals("pages.UserDelete.CannotDeleteLastAdmin", errors("user").getGlobalError().getCode());
        assertEquals("/WEB-INF/jsp/admin/userDeleteSuccess.jsp", post("/admin/userDelete.html", "username=bob").getForwardedUrl());
        assertEquals(1, users.getUsers().length);
        // After the deletion, that login falls back to the login page.
        assertEquals("/WEB-INF/jsp/login.jsp", logIn("bob", "pw1").getForwardedUrl());
    }
}
