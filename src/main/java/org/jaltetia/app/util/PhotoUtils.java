package org.jaltetia.app.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Utilities for photo and movie files
 */
public class PhotoUtils {
    private static final Map MIME_TYPES = new HashMap();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("tif", "image/tiff");
        MIME_TYPES.put("tiff", "image/tiff");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("mpg", "video/mpeg");
        MIME_TYPES.put("mpeg", "video/mpeg");
        MIME_TYPES.put("mp4", "video/mp4");
    }

    /**
     * Returns the MIME type for a file extension in any letter case, or null when it is unknown.
     */
    public static String getMIMEType(String extension) {
        return extension == null ? null : (String) MIME_TYPES.get(extension.toLowerCase());
    }

    /**
     * Returns whether ImageIO can both read and write images of the MIME type, so they can be
     * rescaled.
     */
    public static boolean isImageTypeResizable(String mimeType) {
        return mimeType != null && ImageIO.getImageReadersByMIMEType(mimeType).hasNext()
                && ImageIO.getImageWritersByMIMEType(mimeType).hasNext();
    }

    /**
     * Reads the width and height of an image file from its header. A file that no ImageIO reader
     * knows gives 0 by 0.
     */
    public static DimensionSet getImageDimensions(File file) throws IOException {
        int width = 0;
        int height = 0;
        ImageInputStream in = ImageIO.createImageInputStream(file);
        try {
            Iterator readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = (ImageReader) readers.next();
                reader.setInput(in);
                width = reader.getWidth(0);
                height = reader.getHeight(0);
                reader.dispose();
            }
        } finally {
            in.close();
        }
        return new DimensionSet(width, height);
    }

    /**
     * The size of an image, and the factors that fit it into the viewer's boxes.
     */
    public static class DimensionSet {
        private int width;
        private int height;

        public DimensionSet(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public double getTinyScale() {
            return getScale(320, 240);
        }

        public double getSmallScale() {
            return getScale(640, 480);
        }

        public double getMediumScale() {
            return getScale(800, 600);
        }

        public double getLargeScale() {
            return getScale(1024, 768);
        }

        /**
         * Returns the factor that fits the image into the box, at most 1 so it is never enlarged.
         */
        private double getScale(int boxWidth, int boxHeight) {
            if (width <= boxWidth && height <= boxHeight) {
                return 1;
            }
            return Math.min(boxWidth / (double) width, boxHeight / (double) height);
        }
    }
}
