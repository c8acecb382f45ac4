/*
 * A simple JSP tag that prints a byte count as B, KB, MB or GB, using the decimal digit count
 * rather than powers of 1024.
 */
package org.jaltetia.web.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class FormatBytes extends SimpleTagSupport {

	public long bytes = 0;

	public void doTag() throws JspException, IOException {
		// Zero or negative values print nothing.
		if (bytes > 0) {
			StringBuffer sb = new StringBuffer();
			String strBytes = Long.toString(bytes);
			int offset = 0;
			// For example, 1536 has four digits, so offset 3 and "KB" give "1" + "." + "5" + "KB"
			// = "1.5KB"; 512 gives "512B".
			if (strBytes.length() < 4)
				sb.append('B');
			else if (strBytes.length() < 7) {
				offset = 3;
				sb.append("KB");
			}
			else if (strBytes.length() < 10) {
				offset = 6;
				sb.append("MB");
			}
			else {
				offset = 9;
				sb.append("GB");
			}
			if (strBytes.length() > 3) {
				// Adds one truncated, unrounded decimal digit taken right after the integer part.
				sb.insert(0, strBytes.charAt(strBytes.length() - offset));
				sb.insert(0, '.');
			}
			sb.insert(0, strBytes.substring(0, strBytes.length() - offset));
			JspWriter out = getJspContext().getOut();
			out.print(sb);
			out.flush();
		}
	}

	public void setBytes (long bytes) {
		this.bytes = bytes;
	}

	public void release() {
		bytes = 0;
	}
}
