package org.jaltetia.web.controller;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jaltetia.app.manager.UserManager;
import org.jaltetia.app.model.User;
import org.jaltetia.app.util.ReqUtils;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Controller to login a user
 */
public class Login extends SimpleFormController {

    protected UserManager userManager;
    protected Properties prefsP;

    /**
     * Handles the login form submission, authenticate the user and initiate
     * redirection either to a page they were originally trying to access or
     * the default index.
     *
     * @param req
     * @param res
     * @param command
     * @param errors
     * @return The appropriate ModelAndView object
     * @throws Exception
     */
    protected ModelAndView onSubmit(HttpServletRequest req, HttpServletResponse res, Object command, BindException errors) throws Exception {
        HttpSession session = req.getSession();

        // If a requestedURI attribute is present, it is where the user is sent after a successful
        // login.
        String view = (String) session.getAttribute("requestedURI");

        User um = (User) command;
        User user = userManager.getUser(um.getUsername());

        // Falls back to the success view when nothing was requested, or when the requested page is
        // the login page itself, so login never returns to its own form.
        if (view == null || ReqUtils.isLoginURI(view)) {
            view = req.getContextPath() + getSuccessView();
        }

        // An unknown user and a wrong password produce the same error.
        if (user == null || !userManager.authenticateUser(um.getUsername(), um.getPassword())) {
            errors.reject("pages.Login.ErrorInvalidCredentials", "invalid_credentials");
        } else if (ReqUtils.isAdminURI(view) && !user.isAdmin()) {
            errors.reject("pages.Login.ErrorInsufficientPermissions", "insufficient_permissions");
        } else {
            // Only this branch stores the user and clears requestedURI. The failing branches keep
            // requestedURI so a retry still goes to the original page.
            session.setAttribute("user", user);
            session.removeAttribute("requestedURI");
            return new ModelAndView(new RedirectView(view));
        }

        // On failure the form is shown again with the errors, with no redirect.
        return showForm(req, res, errors);
    }

    /**
     * Displays the Login page.
     *
     * @param req
     * @param res
     * @param errors
     * @return The appropriate ModelAndView object
     * @throws Exception
     */
    protected ModelAndView showForm(HttpServletRequest req, HttpServletResponse res, BindException errors) throws Exception {
        Map model = new HashMap(errors.getModel());

        // A status parameter lets a plain GET to the form show the same errors as a failed submit.
        if ("invalid_credentials".equals(req.getParameter("status"))) {
            errors.reject("pages.Login.ErrorInvalidCredentials", "invalid_credentials");
        }
        if ("insufficient_permissions".equals(req.getParameter("status"))) {
            errors.reject("pages.Login.ErrorInsufficientPermissions", "insufficient_permissions");
        }

        // The view receives the protectLibrary setting as stored, which may be null.
        model.put("protectLibrary", prefsP.getProperty("defaults.protectLibrary"));

        return new ModelAndView(getFormView(), model);
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public void setPrefsP(Properties prefsP) {
        this.prefsP = prefsP;
    }
}
