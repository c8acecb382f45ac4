/*
 * Deletes a user account through a Spring form and refuses to remove the only remaining admin.
 * onSubmit looks up the stored user by the submitted username. It then either rejects the request
 * with a global error or deletes and persists, and shows the success view with the username.
 */
package org.jaltetia.web.controller;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jaltetia.app.manager.UserManager;
import org.jaltetia.app.model.User;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class UserDelete extends SimpleFormController {

	// ------------------------------------------------------------------------
	// FIELDS
	// ------------------------------------------------------------------------

	protected UserManager userManager;

	// ------------------------------------------------------------------------
	// OVERRIDEN METHODS
	// ------------------------------------------------------------------------
	
	@SuppressWarnings("deprecation")
	protected ModelAndView onSubmit(HttpServletRequest req, HttpServletResponse res, Object command, BindException errors)
			throws ServletException, IOException {

		User user = (User)command;
		
		User persistedUser = userManager.getUser(user.getUsername());
		// Example: when getAdminUsers returns one entry and the stored user is an admin, deletion
		// is refused. With two or more admins, or a non-admin user, it proceeds.
		if (persistedUser.isAdmin() && (userManager.getAdminUsers().length == 1)) {
			errors.reject("pages.UserDelete.CannotDeleteLastAdmin", "Cannot delete the last admin user! Please create another admin user account before deleting this one.");
			// Goes back to the form through the showForm override below instead of the success
			// view, so the error is displayed.
			return showForm(req, res, errors);
		}

		userManager.deleteUser(user.getUsername());
		userManager.persistUsers();

		return new ModelAndView(getSuccessView(), "username", user.getUsername());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected ModelAndView showForm(HttpServletRequest req, HttpServletResponse res, BindException errors)
					throws ServletException, IOException {
		// Copies the errors model so the page keeps its messages, and adds the request's username
		// so the page can name the account again.
		Map model = new HashMap(errors.getModel());
		model.put("username",req.getParameter("username"));
		return new ModelAndView(getFormView(), model);
	}

	// ------------------------------------------------------------------------
	// ACCESSORS & MUTATORS
	// ------------------------------------------------------------------------

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

}
