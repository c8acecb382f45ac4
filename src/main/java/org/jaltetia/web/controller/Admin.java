/*
 * Runs the administration form for the library preferences held in the shared prefsP Properties.
 * formBackingObject copies prefsP into a PrefsModel for display. After binding, onBindAndValidate
 * fills unchecked checkboxes with "false" and takes the multi-select lists straight from the
 * request. onSubmit then writes the model back into prefsP, saves it through configFileManager,
 * re-initializes dataManager and redirects. showForm adds the user list and, only when the library
 * is set up, its version, albums and keywords.
 */
package org.jaltetia.web.controller;

import java.io.File;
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

import org.jaltetia.app.manager.ConfigFileManager;
import org.jaltetia.app.manager.InitializationExceptionManager;
import org.jaltetia.app.manager.LocalDataManager;
import org.jaltetia.app.manager.UserManager;
import org.jaltetia.app.util.StringUtils;
import org.jaltetia.web.model.PrefsModel;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;
import org.xml.sax.SAXException;

/**
 * Controller class for the adminstration/maintenance page
 */
public class Admin extends SimpleFormController {

    protected ConfigFileManager configFileManager;
    protected LocalDataManager dataManager;
    protected UserManager userManager;
    protected PhotoReader photoReader;
    protected PhotoViewer photoViewer;
    /**
     * Edited in place by onSubmit before it is saved, so any other holder of this same instance
     * sees the new values at once.
     */
    protected Properties prefsP;
    protected String prefsFilePath;

    /**
     * Starts as null but is dereferenced in showForm whenever dataManager is set, so it must be
     * injected before the form is shown.
     */
    protected InitializationExceptionManager initializationExceptionManager = null;

    /**
     * Handles the submission of form data, writes changes to user prefs to disk.
     *
     * @param req
     * @param res
     * @param command
     * @param errors
     * @return The appropriate ModelAndView object
     * @throws ServletException
     * @throws IOException
     * @throws SAXException
     */
    protected ModelAndView onSubmit(HttpServletRequest req, HttpServletResponse res, Object command, BindException errors)
        throws ServletException, IOException, SAXException {
        // The context path is prepended because the RedirectView here is not context-relative.
        String view = req.getContextPath() + getSuccessView();
        PrefsModel prefsM = (PrefsModel) command;
        // Captured before the overwrite below, so the root change can be detected after the copy.
        String oldPhotosRootFolderPath = prefsP.getProperty("photosRootFolder.path");

        // Properties rejects null values, so each getter used here must return a non-null string.
        // The three checkbox fields are made non-null in onBindAndValidate.
        prefsP.setProperty("photosRootFolder.path", prefsM.getPhotosRootFolderPath());
        prefsP.setProperty("defaults.numPhotoPerPage", prefsM.getNumPhotoPerPage());
        prefsP.setProperty("defaults.numThumbPerRow", prefsM.getNumThumbPerRow());
        prefsP.setProperty("defaults.protectLibrary", prefsM.getProtectLibrary());
        prefsP.setProperty("defaults.allowUserToSetFields", prefsM.getAllowUserToSetFields());
        prefsP.setProperty("defaults.showAllPhotosAlbum", prefsM.getShowAllPhotosAlbum());

        // formBackingObject splits the stored string on commas to rebuild the list.
        prefsP.setProperty("defaults.displayFields", StringUtils.listToString(prefsM.getDisplayFields()));

        // Only the counts are compared. With 12 albums in the library and 12 submitted, the key is
        // removed, and formBackingObject then passes null for the list. With 11 submitted, they
        // are stored. A null submission is stored rather than removed.
        if (prefsM.getDisplayAlbums() != null && dataManager.getAllAlbums() != null && prefsM.getDisplayAlbums().size() == dataManager.getAllAlbums().size()) {
            prefsP.remove("defaults.displayAlbums");
        } else {
            prefsP.setProperty("defaults.displayAlbums", StringUtils.listToString(prefsM.getDisplayAlbums()));
        }

        if (prefsM.getDisplayKeywords() != null && dataManager.getAllKeywords() != null && prefsM.getDisplayKeywords().size() == dataManager.getAllKeywords().size()) {
            prefsP.remove("defaults.displayKeywords");
        } else {
            prefsP.setProperty("defaults.displayKeywords", StringUtils.listToString(prefsM.getDisplayKeywords()));
        }

        // Requires a non-null root path, since equals is called on it.
        if (!prefsM.getPhotosRootFolderPath().equals(oldPhotosRootFolderPath)) {
            File root = new File(prefsM.getPhotosRootFolderPath());

            // The data manager, photo reader and photo viewer are pointed at the new root before
            // the preferences are saved and the data is re-initialized.
            dataManager.setRoot(root);
            photoReader.setPhotosRootFolder(root);
            photoViewer.setPhotosRootFolder(root);

            // The root folder changed, so reset the display albums \ keywords
            prefsP.remove("defaults.displayAlbums");
            prefsP.remove("defaults.displayKeywords");
        }

        // Saved after all edits, including the key removals above, so the file matches prefsP.
        configFileManager.saveProperties(prefsP, "### webPhoto Preferences ###");

        // Runs on every submission, not only when the root folder changed.
        dataManager.initialize();

        // Redirecting after the POST makes the browser load the success page with a fresh GET.
        return new ModelAndView(new RedirectView(view));
    }

    /**
     * Shows the administration/maintenance page form.
     *
     * @param req
     * @param res
     * @param errors
     * @return The appropriate ModelAndView object
     * @throws Exception
     */
    public ModelAndView showForm(HttpServletRequest req, HttpServletResponse res, BindException errors) throws Exception {
        Map model = new HashMap();

        // Added before the set-up check, so users are listed even when the library is not set up.
        model.put("users", userManager.getUsers());

        /*
        * check whether we have a dataManager and whether there are
        * any initialization exceptions; do not attempt the following
        * if we have any initialization exceptions
        */
        if (dataManager == null || initializationExceptionManager.hasExceptions()) {
            // Adds a global error but still renders the form, so the root path can be corrected on
            // this page.
            errors.reject("pages.Admin.ErrorNotSetUp", "It appears that your webPhoto installation is not completely set up. Please make sure the filesystem path to the iPhoto root folder is set properly below.");
        } else {
            model.put("iPhotoVersion", dataManager.getIPhotoVersion());
            model.put("adminAlbums", dataManager.getAllAlbums());
            model.put("adminKeywords", dataManager.getAllKeywords());
        }

        // Carries the command object and the binding result into the view, including the error
        // rejected above.
        model.putAll(errors.getModel());
        model.put("initializationExceptionManager", initializationExceptionManager);

        return new ModelAndView(getFormView(), model);
    }

    /**
     * Creates a PrefsModel object.
     *
     * @param req
     * @return The PrefsModel object
     * @throws Exception
     */
    protected Object formBackingObject(HttpServletRequest req) throws Exception {
        PrefsModel prefs = new PrefsModel();
        List props;
        String prop;

        prefs.setPhotosRootFolderPath(prefsP.getProperty("photosRootFolder.path"));
        prefs.setNumPhotoPerPage(prefsP.getProperty("defaults.numPhotoPerPage"));
        prefs.setNumThumbPerRow(prefsP.getProperty("defaults.numThumbPerRow"));
        // thumbWidth is loaded for display, but onSubmit never writes it back, so its stored value
        // stays unchanged.
        prefs.setThumbWidth(prefsP.getProperty("defaults.thumbWidth"));
        prefs.setProtectLibrary(prefsP.getProperty("defaults.protectLibrary"));
        prefs.setAllowUserToSetFields(prefsP.getProperty("defaults.allowUserToSetFields"));
        prefs.setShowAllPhotosAlbum(prefsP.getProperty("defaults.showAllPhotosAlbum"));

        // There are three cases: a missing key gives null, an empty string gives an empty list,
        // and anything else is split on commas. "a,,b," gives [a, "", b], because split drops
        // trailing empty strings. The copy into a new ArrayList makes the fixed-size Arrays.asList
        // result modifiable.
        prop = prefsP.getProperty("defaults.displayFields");
        if (prop == null) {
            props = null;
        } else if (prop.length() == 0) {
            props = new ArrayList();
        } else {
            props = new ArrayList(Arrays.asList(prop.split(",")));
        }
        prefs.setDisplayFieldsAsList(props);

        // A null here corresponds to the key that onSubmit removes when every album was selected
        // or the root folder changed.
        prop = prefsP.getProperty("defaults.displayAlbums");
        if (prop == null) {
            props = null;
        } else if (prop.length() == 0) {
            props = new ArrayList();
        } else {
            props = new ArrayList(Arrays.asList(prop.split(",")));
        }
        prefs.setDisplayAlbumsAsList(props);

        prop = prefsP.getProperty("defaults.displayKeywords");
        if (prop == null) {
            props = null;
        } else if (prop.length() == 0) {
            props = new ArrayList();
        } else {
            props = new ArrayList(Arrays.asList(prop.split(",")));
        }
        prefs.setDisplayKeywordsAsList(props);

        return prefs;
    }

    /**
     * Applies default ("false") values to unset PrefsModel Checkbox fields, and
     * binds the fields that have multiple values from the request parameters.
     *
     * @param req
     * @param command
     * @param errors
     * @throws Exception
     */
    protected void onBindAndValidate(HttpServletRequest req, Object command, BindException errors) throws Exception {
        // Standard binding and validation run first; the defaults below then overwrite what
        // binding left null.
        super.onBindAndValidate(req, command, errors);

        PrefsModel prefsM = (PrefsModel) command;

        // Browsers send no parameter for an unchecked checkbox, so after binding these fields stay
        // null. Turning them into "false" also keeps null out of prefsP.setProperty.
        if (prefsM.getProtectLibrary() == null) {
            prefsM.setProtectLibrary("false");
        }
        if (prefsM.getAllowUserToSetFields() == null) {
            prefsM.setAllowUserToSetFields("false");
        }
        if (prefsM.getShowAllPhotosAlbum() == null) {
            prefsM.setShowAllPhotosAlbum("false");
        }

        // getParameterValues returns null when nothing is selected. onSubmit tests the album and
        // keyword lists for null before comparing sizes.
        prefsM.setDisplayFields(req.getParameterValues("displayFields"));
        prefsM.setDisplayAlbums(req.getParameterValues("displayAlbums"));
        prefsM.setDisplayKeywords(req.getParameterValues("displayKeywords"));
    }

    public void setConfigFileManager(ConfigFileManager configFileManager) {
        this.configFileManager = configFileManager;
    }

    public void setDataManager(LocalDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public void setPhotoReader(PhotoReader photoReader) {
        this.photoReader = photoReader;
    }

    public void setPhotoViewer(PhotoViewer photoViewer) {
        this.photoViewer = photoViewer;
    }

    public void setPrefsP(Properties prefsP) {
        this.prefsP = prefsP;
    }

    public void setPrefsFilePath(String prefsFilePath) {
        this.prefsFilePath = prefsFilePath;
    }

    public void setInitializationExceptionManager(InitializationExceptionManager initializationExceptionManager) {
        this.initializationExceptionManager = initializationExceptionManager;
    }
}
