/*
 * Edits or creates a user account through a Spring form. formBackingObject prefills the form with
 * the user named by the "username" parameter. onSubmit saves the bound User, persists the users
 * and shows the success view with it.
 */
package org.jaltetia.web.controller;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jaltetia.app.manager.UserManager;
import org.jaltetia.app.model.User;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class UserEdit extends SimpleFormController {

	// ------------------------------------------------------------------------
	// FIELDS
	// ------------------------------------------------------------------------

	protected UserManager userManager;

	// ------------------------------------------------------------------------
	// OVERRIDEN METHODS
	// ------------------------------------------------------------------------

	@Override
	protected ModelAndView onSubmit(HttpServletRequest req, HttpServletResponse res, Object command, BindException errors)
					throws ServletException, IOException {

		User user = (User) command;

		// saveUser runs before persistUsers so that the persisted data includes this change.
		userManager.saveUser(user);
		userManager.persistUsers();

		return new ModelAndView(getSuccessView(), "user", user);
	}

	@Override
	protected Object formBackingObject(HttpServletRequest req) throws Exception {

		Object user = userManager.getUser(req.getParameter("username"));
		// With no username or an unknown one, super.formBackingObject builds a new command object,
		// so the same form also creates users.
		if (user == null) {
			user = super.formBackingObject(req);
		}
		
		return user;
	}

	// ------------------------------------------------------------------------
	// ACCESSORS & MUTATORS
	// ------------------------------------------------------------------------

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

}
