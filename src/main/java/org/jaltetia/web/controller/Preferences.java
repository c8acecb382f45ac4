/*
 * Keeps a visitor's display preferences in the "webPhoto" cookie through a Spring form.
 * formBackingObject fills the form from the cookie's sub-values, falling back to the defaults.*
 * entries of prefsP. onBindAndValidate takes the displayFields list from the request, and onSubmit
 * writes all four values back to the cookie and redirects.
 */
package org.jaltetia.web.controller;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jaltetia.app.util.CookieUtils;
import org.jaltetia.app.util.StringUtils;
import org.jaltetia.web.model.PrefsModel;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class Preferences extends SimpleFormController {


	//------------------------------------------------------------------------
	// 								FIELDS
	//------------------------------------------------------------------------

	protected Properties prefsP;

	//------------------------------------------------------------------------
	// 							OVERRIDEN METHODS
	//------------------------------------------------------------------------

	protected ModelAndView onSubmit(HttpServletRequest req,
			HttpServletResponse res, Object command, BindException errors)
			throws ServletException, IOException {

		// The redirect goes to the success view under the context path unless a local cancelURI
		// replaces it.
		String view = req.getContextPath() + getSuccessView();
		PrefsModel prefs = (PrefsModel)command;

		String cancelURI = req.getParameter("cancelURI");
		// only a path on this site is followed, so the redirect cannot lead to another host
		if (cancelURI != null && cancelURI.startsWith("/") && !cancelURI.startsWith("//") && !cancelURI.startsWith("/\\")) {
			view = cancelURI;
		}

		Map cookieMap = CookieUtils.getCookieSubValues(req.getCookies(), "webPhoto");
		cookieMap.put("numPhotoPerPage", prefs.getNumPhotoPerPage());
		cookieMap.put("numThumbPerRow", prefs.getNumThumbPerRow());
		cookieMap.put("thumbWidth", prefs.getThumbWidth());
		// The display fields are joined into one URL-encoded string so they fit in a single cookie
		// sub-value; formBackingObject splits the value it reads on commas.
		cookieMap.put("displayFields", URLEncoder.encode(StringUtils.listToString(prefs.getDisplayFields()), "UTF-8"));
		CookieUtils.persistToCookie(cookieMap, res);

		return new ModelAndView(new RedirectView(view));
	}

	protected Object formBackingObject(HttpServletRequest req) throws Exception {

		PrefsModel prefs = new PrefsModel();
		// Each value comes from the cookie, or from the matching defaults.* property when the
		// cookie has no such sub-value.
		prefs.setNumPhotoPerPage(CookieUtils.getCookieSubValue(req.getCookies(), "webPhoto", "numPhotoPerPage", prefsP.getProperty("defaults.numPhotoPerPage")));
		prefs.setNumThumbPerRow(CookieUtils.getCookieSubValue(req.getCookies(), "webPhoto", "numThumbPerRow", prefsP.getProperty("defaults.numThumbPerRow")));
		prefs.setThumbWidth(CookieUtils.getCookieSubValue(req.getCookies(), "webPhoto", "thumbWidth", prefsP.getProperty("defaults.thumbWidth")));
		// Display fields are loaded only when allowUserToSetFields is exactly "true"; otherwise
		// the form keeps the model's own value.
		if ("true".equals(prefsP.getProperty("defaults.allowUserToSetFields"))) {
			String prop = CookieUtils.getCookieSubValue(req.getCookies(), "webPhoto", "displayFields", prefsP.getProperty("defaults.displayFields"));
			List props;
			// Example: "date,title" gives [date, title], while null or "" gives an empty list.
			// Copying into an ArrayList makes the list resizable, unlike Arrays.asList.
			if (prop != null && prop.length() != 0) {
				props = new ArrayList(Arrays.asList(prop.split(",")));
			} else {
				props = new ArrayList();
			}
			prefs.setDisplayFieldsAsList(props);
		}

		return prefs;
	}
	
	protected void onBindAndValidate(HttpServletRequest req, Object command, BindException errors)
			throws Exception {

		// Spring calls this after binding and before onSubmit. getParameterValues returns null
		// when no displayFields value was sent.
		super.onBindAndValidate(req, command, errors);
		
		PrefsModel prefsM = (PrefsModel)command;
		prefsM.setDisplayFields(req.getParameterValues("displayFields"));
	}
	
	//------------------------------------------------------------------------
	// 							ACCESSORS & MUTATORS
	//------------------------------------------------------------------------
	
	public void setPrefsP(Properties prefsP) {
		// Must be set before formBackingObject runs, since every default is read from these
		// properties.
		this.prefsP = prefsP;
	}

}
