package org.jaltetia.app.util;

/**
 * Utilities for request aware information
 */
public class ReqUtils {
    /**
     * Returns whether the specified URI is under the /admin/ context.
     *
     * @param uri
     * @return True if the specified URI is under the /admin/ context
     */
    public static boolean isAdminURI(String uri) {
        if (uri == null) {
            return false;
        }
        // This is a substring match, so "/admin/" anywhere counts, including in a query string.
        // "/admin" with no trailing slash does not match.
        if (uri.indexOf("/admin/") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether the specified URI is the User Login page.
     *
     * @param uri
     * @return True if the specified URI is the User Login page
     */
    public static boolean isLoginURI(String uri) {
        if (uri == null) {
            return false;
        }
        // Both the form page and its submit target count, so Login never uses either one as the
        // page to return to after login.
        if (uri.indexOf("/loginForm.html") != -1 || uri.indexOf("/loginProcess.html") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Returns a CSS style that can be applied to a disabled <div/>.
     *
     * @return A CSS style that can be applied to a disabled <div/>
     */
    public static String getDisableDivStyle(String userAgent, String contextPath) {
        String newContextPath = contextPath;
        // A null context path gives the root-relative "/images/trans-white.png".
        if (newContextPath == null) {
            newContextPath = "";
        }

        String style = "background-image: url(" + newContextPath + "/images/trans-white.png);";

        if (userAgent != null) {
            String newUserAgent = userAgent.toLowerCase();

            // The match ignores case. Agents containing "msie" but not "mac" get a flat white
            // background with an alpha filter. All others, including a null agent, get the image.
            if (newUserAgent.indexOf("msie") != -1) {
                if (newUserAgent.indexOf("mac") == -1) {
                    style = "background-color: #FFFFFF; filter: alpha(opacity=70);";
                }
            }
        }

        return style;
    }
}
