package org.jaltetia.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities for files
 */
public class FileUtils {
    /**
     * Copies the contents of one file to another, replacing it. A failure is logged, not thrown.
     */
    public static void copyFile(File from, File to) {
        try {
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    byte[] buffer = new byte[4096];
                    for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtils.logException("ERROR", "Could not copy " + from + " to " + to, e);
        }
    }
}
