package org.jaltetia.app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utilities for arrays
 */
public class ArrayUtils {
    /**
     * Returns a modifiable List holding the array's entries in order.
     */
    public static List arrayToList(String[] array) {
        return new ArrayList(Arrays.asList(array));
    }
}
