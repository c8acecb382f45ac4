package org.jaltetia.web.interceptors;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * This interceptor makes sure that common request attributes
 * are accessible by all pages on the site.
 * 
 */

public class DataSetup extends HandlerInterceptorAdapter 
{

	/**
	 * Standard Preference properties.
	 */
	protected java.util.Properties prefsP;

	
	/**
	 * Gets called every time a request for a page comes.
	 * Populates forms with common objects.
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
		// All pages that use this interceptor need to know the
		// current context path.
		req.setAttribute("contextPath", req.getContextPath());

		// Setup a fallback return URL to the photo gallery, built from the
		// current request parameters, unless one was passed in.
		String cancelURI = req.getParameter("cancelURI");
		// A non-empty cancelURI parameter is passed through unchanged; only a missing or empty one
		// makes the fallback below get built.
		if ((cancelURI == null) || (cancelURI.length() == 0)) {          
			StringBuffer cancelSB = new StringBuffer(req.getContextPath());
			cancelSB.append("/browse.html?");
			java.util.Enumeration enumeration = req.getParameterNames();			  
			boolean paramsWritten = false;
			while (enumeration.hasMoreElements()) {
				String paramName = (String)enumeration.nextElement();
				// Every parameter except "success" is copied. A parameter sent several times keeps
				// only its first value, because getParameter returns the first.
				if (paramName != null && !paramName.equals("success")) {
					// The flag puts '&' only between pairs, as in album=x&start=2, never before
					// the first one.
					if (paramsWritten) {
						cancelSB.append('&');
					}  
					cancelSB.append(paramName);
					cancelSB.append('=');
					cancelSB.append(req.getParameter(paramName));			    
					paramsWritten = true;
				}
			}
			// URL encode it, to handle spaces in album names, etc.
			cancelURI = URLEncoder.encode(cancelSB.toString(),"UTF-8");   
		}
		// This attribute is set on every request, whether the value was passed in or built above.
		req.setAttribute("cancelURI",cancelURI);
		
        return true;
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

}
