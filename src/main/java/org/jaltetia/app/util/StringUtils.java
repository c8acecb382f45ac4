package org.jaltetia.app.util;

import java.util.Iterator;
import java.util.List;

/**
 * Utilities for Strings
 */
public class StringUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Returns the bytes as lowercase hexadecimal text, two digits a byte.
     */
    public static String byteArrayToString(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Joins the list's entries with ','. A null list, meaning nothing was selected, gives "".
     */
    public static String listToString(List list) {
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(it.next());
            }
        }
        return sb.toString();
    }

    /**
     * Returns whether the String is null, empty or only white space.
     */
    public static boolean isNullOrBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
