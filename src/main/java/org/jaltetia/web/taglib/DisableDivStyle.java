/*
 * A JSP tag that prints inline CSS to make a div look disabled, choosing the rule from the
 * request's User-Agent header.
 */
package org.jaltetia.web.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

/*
	Opacity between 0 and 1 : filter:alpha(opacity=60); opacity:.60;
*/
public class DisableDivStyle extends TagSupport {

	private static Logger logger = Logger.getLogger(DisableDivStyle.class);

	public int doStartTag()
	{
		// The tag has no body; all output happens in doEndTag.
		return SKIP_BODY;
	}

	/**
	 * Writes the style that makes a div look disabled, depending on the browser.
	 *
	 * @return EVAL_PAGE
	 */
	public int doEndTag()
	{
		try
		{
			HttpServletRequest hsr = (HttpServletRequest) pageContext.getRequest();
			String contextPath = hsr.getContextPath();
			String userAgent = hsr.getHeader( "User-Agent" );

            // Keeps the image URL from starting with "null" when there is no context path.
            if ( contextPath == null )
                contextPath = "";

			String style = "background-image: url(" + contextPath + "/images/trans-white.png);";

			if ( userAgent != null )
			{
				userAgent = userAgent.toLowerCase();

 				// Only Internet Explorer on non-Mac systems gets the alpha filter rule; every
 				// other agent, or a missing header, keeps the image overlay.
 				if ( ( userAgent.indexOf( "msie" ) != -1 ) &&  ( userAgent.indexOf( "mac" ) == -1 ) )
				{
					style = "background-color: #FFFFFF; filter: alpha(opacity=70);"; 
				}
			}

			JspWriter out = pageContext.getOut();
			out.print( style );
			out.flush();
		}
		catch (IOException e)
		{
			// A write failure is only logged, so the page still renders.
			logger.error(e);
		}

		return EVAL_PAGE;
	}
}
