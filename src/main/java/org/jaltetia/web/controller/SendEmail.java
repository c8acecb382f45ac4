/*
 * Shows the admin email page, with the result of userManager.getUsers() in the model under
 * "users". Nothing is sent from this controller.
 */
package org.jaltetia.web.controller;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jaltetia.app.manager.UserManager;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class SendEmail extends AbstractController {


	//------------------------------------------------------------------------
	// 								FIELDS
	//------------------------------------------------------------------------

	protected UserManager userManager;

	//------------------------------------------------------------------------
	// 							OVERRIDEN METHODS
	//------------------------------------------------------------------------

	protected ModelAndView handleRequestInternal(HttpServletRequest req,
			HttpServletResponse res) throws ServletException, IOException {

		// The view name is fixed here rather than configured, unlike the form controllers.
		return new ModelAndView("admin/sendEmail", "users", userManager.getUsers());
	}

	//------------------------------------------------------------------------
	// 							ACCESSORS & MUTATORS
	//------------------------------------------------------------------------
	
	public void setUserManager(UserManager userManager) {
		// Set by configuration before any request, since handleRequestInternal calls it without a
		// null check.
		this.userManager = userManager;
	}

}
