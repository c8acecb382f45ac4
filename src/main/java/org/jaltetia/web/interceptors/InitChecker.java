package org.jaltetia.web.interceptors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jaltetia.app.manager.InitializationExceptionManager;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.view.RedirectView;

/**
 * This interceptor checks for the existence of any fatal exceptions in 
 * initialization and redirects the users to the Setup Form where they can be 
 * handled.
 */
public class InitChecker extends HandlerInterceptorAdapter 
{

	/**
	 * Initialization Exception Manager
	 */
	protected InitializationExceptionManager initializationExceptionManager = null;


	/** 
	 * Handle any Initialization (startup) exceptions that may have occurred.
	 * For fatal exceptions, send users to a
	 * Setup page where they can remedy the problem.
	 * 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param handler Object
	 * @return true to continue
	 * @throws Exception
	 */
	public boolean preHandle(
		HttpServletRequest req,
		HttpServletResponse res,
		Object handler)
		throws Exception 
	{

		// setInitializationExceptionManager must have been called first; with a null manager every
		// request fails with NullPointerException.
		if (initializationExceptionManager.hasExceptions()) 
		{
			// The context path is prepended so the redirect still works when the application is
			// not deployed at the server root.
			ModelAndView modelAndView = new ModelAndView(new RedirectView(
				req.getContextPath() + "/admin/setupForm.html"));
					
			// Throwing ModelAndViewDefiningException makes Spring render this redirect in place of
			// the handler, so the handler never runs.
			throw new ModelAndViewDefiningException(modelAndView);
		}

		// Only reached when no initialization exceptions are recorded.
		return true;
	}


	/**
	 * Sets the initializationExceptionManager attribute.
	 *
	 * Method called by the Spring framework.
	 * 
	 * @param initializationExceptionManager
	 */
	public void setInitializationExceptionManager(
		InitializationExceptionManager initializationExceptionManager) 
	{
		this.initializationExceptionManager = initializationExceptionManager;
	}

}
