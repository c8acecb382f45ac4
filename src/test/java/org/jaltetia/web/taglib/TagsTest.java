/*
 * Tests three JSP tags by running each one against a mock page context and reading what it wrote
 * to the mock response. The simple tags run through doTag with an empty context path, and
 * DisableDivStyle runs through doEndTag with context path /jaltetia and a chosen User-Agent.
 */
package org.jaltetia.web.taglib;

import static org.junit.Assert.assertEquals;

import javax.servlet.jsp.tagext.SimpleTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class TagsTest {

    /**
     * Replaced by each call to page; helpers read it straight after the tag runs.
     */
    private MockHttpServletResponse response;

    private MockPageContext page(String contextPath, String userAgent) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setContextPath(contextPath);
        // A null agent leaves the header out entirely.
        if (userAgent != null) {
            request.addHeader("User-Agent", userAgent);
        }
        response = new MockHttpServletResponse();
        return new MockPageContext(new MockServletContext(), request, response);
    }

    private String run(SimpleTagSupport tag) throws Exception {
        tag.setJspContext(page("", null));
        tag.doTag();
        return response.getContentAsString();
    }

    private String bytes(long bytes) throws Exception {
        FormatBytes tag = new FormatBytes();
        tag.setBytes(bytes);
        return run(tag);
    }

    private String shorten(String name) throws Exception {
        ShortenLongName tag = new ShortenLongName();
        tag.setName(name);
        return run(tag);
    }

    private String style(String userAgent) throws Exception {
        DisableDivStyle tag = new DisableDivStyle();
        tag.setPageContext(page("/jaltetia", userAgent));
        // EVAL_PAGE lets the rest of the page render after the tag.
        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        return response.getContentAsString();
    }

    @Test
    public void formatBytesWritesOneTruncatedDecimalInTheLargestUnit() throws Exception {
        // The units step by 1000 with truncation: 1536 gives 1.536 and so 1.5KB, 2499999 gives
        // 2.499999 and so 2.4MB, and zero writes nothing.
        assertEquals("999B", bytes(999));
        assertEquals("1.5KB", bytes(1536));
        assertEquals("2.4MB", bytes(2499999));
        assertEquals("3.0GB", bytes(3000000000L));
        assertEquals("", bytes(0));
    }

    @Test
    public void shortenLongNameKeepsTheStartAndEndOfALongName() throws Exception {
        // A 22-character name stays whole; the 36-character one keeps its first 17 characters,
        // then "... ", then its last 4 characters.
        assertEquals("Twenty-two letters abc", shorten("Twenty-two letters abc"));
        assertEquals("Sunset over the h... Lyme", shorten("Sunset over the harbour wall at Lyme"));
        assertEquals("", shorten(null));
    }

    @Test
    public void disableDivStyleGivesNonMacMsieTheAlphaFilter() throws Exception {
        // Firefox and Mac MSIE both get the PNG under the context path; only the Windows MSIE 6
        // agent gets the white colour with the alpha filter.
        String image = "background-image: url(/jaltetia/images/trans-white.png);";
        assertEquals(image, style("Mozilla/5.0 (X11; Linux x86_64) Firefox/115.0"));
        assertEquals(image, style("Mozilla/4.0 (compatible; MSIE 5.23; Mac_PowerPC)"));
        assertEquals("background-color: #FFFFFF; filter: alpha(opacity=70);",
                style("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)"));
    }
}
