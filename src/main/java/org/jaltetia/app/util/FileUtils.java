package org.jaltetia.app.util;

import java.io.File;
import java.io.IOException;

import org.springframework.util.FileCopyUtils;

/**
 * Utilities for files
 */
public class FileUtils {
    /**
     * Copies the contents of one file to another, replacing it. A failure is logged, not thrown.
     */
    public static void copyFile(File from, File to) {
        try {
            FileCopyUtils.copy(from, to);
        } catch (IOException e) {
            LogUtils.logException("ERROR", "Could not copy " + from + " to " + to, e);
        }
    }
}
