/*
 * Holds one shared constant for the site, a cookie expiry in milliseconds.
 */
package org.jaltetia.web.site;

public abstract class Constants {

    public static final long COOKIE_EXPIRE_MS = 1924978539000L;

}
