package org.jaltetia.web.interceptors;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jaltetia.app.manager.InitializationExceptionManager;
import org.jaltetia.app.model.User;
import org.jaltetia.app.util.ReqUtils;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * This interceptor makes sure that requesting users have sufficient permission 
 * to see the requested page. If not, users are redirected to a page
 * from which they can login.
 * <p>
 * Filtering takes place based on whether or not the library is protected 
 * (in which any not-logged-in user is redirected to login screen), and 
 * whether the page is considered an "administrative" page (in which any
 * not-logged-in or non-administrator user is redirected to the login
 * screen with an insufficient permission status).      
 *  
 */

public class Permissions extends HandlerInterceptorAdapter 
{
	/**
	 * Standard Preference properties.
	 */
	protected java.util.Properties prefsP;
	
	/**
	 * Initialization Exception Manager
	 */
	protected InitializationExceptionManager initializationExceptionManager = null;

	
	/**
	 * Gets called every time a request for a page comes.
	 * Performs common permission checks.
	 * 
	 * @param req
	 * @param res
	 * @param handler
	 * @return boolean
	 * @throws Exception
	 */
	public boolean preHandle(
		HttpServletRequest req,
		HttpServletResponse res,
		Object handler)
		throws Exception
	{
		// getSession(false) does not create a session for anonymous visitors. Without a session
		// the user stays null.
		HttpSession session =  req.getSession(false);
		
		User user = null;
		
		if (session != null) {
			// A missing "user" attribute counts as not logged in, the same as having no session.
			user = (User) session.getAttribute("user");
		}
		   
		// Only perform checks when no exceptions have occurred
		if (!initializationExceptionManager.hasExceptions()) 
		{
			// Users can only view pages when logged in if the library is protected.
			if ( "true".equals(prefsP.getProperty("defaults.protectLibrary")) 
				 && (user == null) 
				 && !ReqUtils.isLoginURI(req.getRequestURI()) ) 
			{
				// Send them off to the login screen
				doRedirect(req, res, 
						req.getContextPath() + "/loginForm.html?"); 
						   
				// Returning false stops the handler chain. doRedirect has already sent the
				// response.
				return false; 
			}
		
			// Ensure they are logged in as an administrator.
			// Prevents unauthenticated users from administering the site.
			if (ReqUtils.isAdminURI(req.getRequestURI()) 
				 && (user == null || !user.isAdmin())) 
			{ 
				// Get Additional user-set parameters so users can return to where they were.
				StringBuffer sb = new StringBuffer(); 
				// Only start, album and keyword are carried over. Each is URL encoded and prefixed
				// with '&' because status=insufficient_permissions is always the first parameter.
				// For example, album "My Trip" becomes "&album=My+Trip".
				if (req.getParameter("start") != null) {
					  sb.append("&start=").append(URLEncoder.encode(req.getParameter("start"), "UTF-8"));
		
				}
				if (req.getParameter("album") != null) {
					 sb.append("&album=").append(URLEncoder.encode(req.getParameter("album"), "UTF-8"));
				}                 
				if (req.getParameter("keyword") != null) {
					 sb.append("&keyword=").append(URLEncoder.encode(req.getParameter("keyword"), "UTF-8"));
				}
				// Send them off to the login screen
				doRedirect(req, res, 
					   req.getContextPath() + "/loginForm.html?status=insufficient_permissions" + sb);
				// Stops the chain after the redirect, as the protected-library check does.
				return false; 
			}
  		}

        // When initialization exceptions exist, both checks are skipped and every request reaches
        // this line.
        return true;
	}


	/**
 	 * Stores the URI the user wanted before they were denied access,
     * then sends a redirect to the passed in URI.
     * 
 	 * @param req
 	 * @param res
 	 * @param redirectURI
 	 * @throws IOException
 	 */
	protected void doRedirect(
		HttpServletRequest req, 
		HttpServletResponse res, 
		String redirectURI) 
		throws IOException 
	{
		// store the originally requested URI so we can get back there 
		// once user authenticates successfully
		HttpSession session = req.getSession();
		// getSession() above creates a session if none exists, so requestedURI is stored even for
		// anonymous users. The session is obtained before sendRedirect because creating one after
		// the response is committed throws IllegalStateException.
		StringBuffer reqURI = new StringBuffer();
		reqURI.append(req.getRequestURI());
		// '?' is always appended, so a request without a query string is stored as
		// "/ctx/browse.html?".
		reqURI.append('?');
		if (req.getQueryString() != null) {
			reqURI.append(req.getQueryString());
		}
		// This replaces any earlier requestedURI, so the last denied page is the one remembered.
		session.setAttribute("requestedURI", reqURI.toString());
		res.sendRedirect(redirectURI);
	}


	/**
	 * Sets the prefsP attribute.
	 * 
	 * Method called by the Spring framework.
	 * 
	 * @param prefsP java.util.Properties
	 */
	public void setPrefsP(java.util.Properties prefsP)
	{
		this.prefsP = prefsP;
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
