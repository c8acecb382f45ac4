/*
 * Reads settings out of request cookies and writes a map back as one cookie named "webPhoto". Each
 * reader scans the cookie array for the named cookie and can URL-decode its value as UTF-8. It
 * then returns the value whole, or splits it with a regular expression into name=value pairs. Any
 * decoding failure falls back to the caller's default, or to the map built so far. persistToCookie
 * writes the same layout, pairs joined by '&', so its output can be read back by the two- and
 * four-argument readers, which split on "&" and decode.
 */
package org.jaltetia.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.jaltetia.web.site.Constants;

/**
 * Utilities for extracting values from/to the webPhoto Cookies
 */
public class CookieUtils {
    /**
     * Returns the value of the first cookie whose name matches, and ignores any later cookies with
     * the same name.
     */
    public static String getCookieValue(Cookie[] cookies, String cookieName, String defaultValue, boolean decode) {
        if (cookies == null) {
            return defaultValue;
        }

        for (int i = 0; i < cookies.length; i++) {
            if (cookies[i].getName().equals(cookieName)) {
                String cookieValue = cookies[i].getValue();

                if (decode) {
                    try {
                        // URLDecoder also turns '+' into a space. A malformed escape such as a
                        // lone "%" throws IllegalArgumentException, which gives the default.
                        cookieValue = URLDecoder.decode(cookieValue, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        return defaultValue;
                    } catch (IllegalArgumentException e) {
                        return defaultValue;
                    }
                }

                return cookieValue;
            }
        }

        return defaultValue;
    }

    /**
     * The value is split with regex, which is a regular expression and not a plain separator. For
     * "numThumbPerRow=4&numPhotoPerPage=20" with regex "&" and subName "numPhotoPerPage", the
     * second chunk has '=' at index 15, so the result is "20". If a matching cookie lacks subName,
     * the search goes on to later cookies with the same name.
     */
    public static String getCookieSubValue(Cookie[] cookies, String cookieName, String subName, String regex, String defaultValue, boolean decode) {
        if (cookies == null) {
            return defaultValue;
        }

        for (int i = 0; i < cookies.length; i++) {
            if (cookies[i].getName().equals(cookieName)) {
                String cookieValue = cookies[i].getValue();

                if (decode) {
                    try {
                        cookieValue = URLDecoder.decode(cookieValue, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        return defaultValue;
                    } catch (IllegalArgumentException e) {
                        return defaultValue;
                    }
                }

                // A matching value with no '=' at all ends the search at once with the default,
                // even if a later cookie with the same name could match.
                if (cookieValue.indexOf('=') == -1) {
                    return defaultValue;
                }

                String[] cookieChunks = cookieValue.split(regex);
                for (int j = 0; j < cookieChunks.length; j++) {
                    int equalsLoc = -1;
                    String cookieSubName = null;
                    String cookieSubValue = null;

                    equalsLoc = cookieChunks[j].indexOf('=');
                    if (equalsLoc != -1) {
                        // Only the first '=' splits a chunk, so "a=b=c" gives name "a" and value
                        // "b=c". Chunks without '=' are skipped.
                        cookieSubName = cookieChunks[j].substring(0, equalsLoc);
                        cookieSubValue = cookieChunks[j].substring(equalsLoc + 1);

                        if (cookieSubName.equals(subName)) {
                            return cookieSubValue;
                        }
                    }
                }
            }
        }

        return defaultValue;
    }

    public static String getCookieSubValue(Cookie[] cookies, String cookieName, String subName, String defaultValue) {
        return getCookieSubValue(cookies, cookieName, subName, "&", defaultValue, true);
    }

    /**
     * Collects the pairs of every cookie named cookieName into one map, and a later pair with the
     * same name overwrites an earlier one. A null cookies array or no matching cookie gives an
     * empty map.
     */
    public static Map getCookieSubValues(Cookie[] cookies, String cookieName, String regex, boolean decode) {
        Map subMap = new HashMap();

        if (cookies == null) {
            return subMap;
        }

        for (int i = 0; i < cookies.length; i++) {
            if (cookies[i].getName().equals(cookieName)) {
                String cookieValue = cookies[i].getValue();

                if (decode) {
                    try {
                        cookieValue = URLDecoder.decode(cookieValue, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // Returns the pairs already gathered from earlier matching cookies, not
                        // necessarily an empty map.
                        return subMap;
                    } catch (IllegalArgumentException e) {
                        return subMap;
                    }
                }

                if (cookieValue.indexOf('=') == -1) {
                    return subMap;
                }

                String[] cookieChunks = cookieValue.split(regex);
                for (int j = 0; j < cookieChunks.length; j++) {
                    int equalsLoc = -1;
                    String cookieSubName = null;
                    String cookieSubValue = null;

                    equalsLoc = cookieChunks[j].indexOf('=');
                    if (equalsLoc != -1) {
                        cookieSubName = cookieChunks[j].substring(0, equalsLoc);
                        cookieSubValue = cookieChunks[j].substring(equalsLoc + 1);

                        subMap.put(cookieSubName, cookieSubValue);
                    }
                }
            }
        }

        return subMap;
    }

    public static Map getCookieSubValues(Cookie[] cookies, String cookieName) {
        return getCookieSubValues(cookies, cookieName, "&", true);
    }

    /**
     * Keys must be Strings or the cast fails. A null value is appended as the text "null". Pairs
     * come out in the map's own iteration order.
     */
    public static void persistToCookie(Map map, HttpServletResponse res) {
        if (map != null) {
            StringBuffer cookieText = new StringBuffer();

            for (Iterator it = map.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();

                if (cookieText.length() > 0) {
                    cookieText.append('&');
                }

                cookieText.append(key);
                cookieText.append('=');
                cookieText.append(map.get(key));
            }

            // Constants.COOKIE_EXPIRE_MS is used as an absolute time in milliseconds. Its distance
            // from now, divided by 1000, becomes the max age in seconds. For example, a value
            // 86,400,000 ms ahead gives 86,400.
            int expireSeconds = (int) ((Constants.COOKIE_EXPIRE_MS - System.currentTimeMillis()) / 1000);
            Cookie cookie = new Cookie("webPhoto", cookieText.toString());

            cookie.setMaxAge(expireSeconds);
            // Path "/" makes the browser send the cookie for every path on the host, so
            // controllers under any URL can read it.
            cookie.setPath("/");
            res.addCookie(cookie);
        }
    }
}
