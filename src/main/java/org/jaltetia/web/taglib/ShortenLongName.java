/*
 * A simple JSP tag that prints a name, shortening any name over 22 characters to its head and tail
 * joined by "...".
 */
package org.jaltetia.web.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class ShortenLongName extends SimpleTagSupport {

	private static final int MAX_NAME_LENGTH = 22;

	public String name;

	public void doTag() throws JspException, IOException {
		// A null name prints nothing.
		if (name != null) {
			JspWriter out = getJspContext().getOut();
			if (name.length() > MAX_NAME_LENGTH) {
				StringBuffer sb = new StringBuffer();
				// A 30-character name becomes its first 17 characters, "..." and its last 5, 25
				// characters in all.
				sb.append(name.substring(0, 17));
				sb.append("...");
				sb.append(name.substring(name.length() - 5));
				out.print(sb);
			}
			else out.print(name);
			out.flush();
		}
	}

	public void setName (String name) {
		this.name = name;
	}

	public void release() {
		name = null;
	}
}
