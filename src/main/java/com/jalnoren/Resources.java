package com.jalnoren;

import com.jalnoren.ui.Image;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Handles resource file access and caching of resized images.
 */
public abstract class Resources {

    private static Resources instance = null;

    /**
     * The instance can be set only once; a second call throws. getInstance returns null until
     * then.
     */
    public static void setInstance(Resources resources) throws Exception {
        if (instance != null) {
            throw new Exception("Resources instance already initialized.");
        }

        instance = resources;
    }

    public static Resources getInstance() {
        return instance;
    }

    /**
     * setImage keys by the filename as given. Resized images are keyed by resource path, filename
     * and size.
     */
    private final Hashtable cache = new Hashtable();

    /**
     * When called, this method will clear the internal image cache.
     */
    public void clearCache() {
        cache.clear();
    }

    public void setImage(String filename, Image image) {
        cache.put(filename, image);
    }

    /**
     * Gets an image resized to a custom size. Resized images are kept in an image cache, so images should be retrieved using this method if they are to displayed again.
     */
    public Image getImage(String filename, int resizeWidth, int resizeHeight) {
        Image image = null;
        String normalKey = getResourcePath() + filename;
        // Example: path "/res/", file "a.png", 32x16 gives "/res/a.png_32x16".
        String resizedKey = normalKey + "_" + Integer.toString(resizeWidth) + "x" + Integer.toString(resizeHeight);

        // Return a resized image if it exists...
        if (cache.containsKey(resizedKey)) {
            image = (Image) cache.get(resizedKey);
        } else {
            // Load the conventional image...
            image = getImage(filename);

            // Determine if...
            // 1. Image exists.
            // 2. Width or height differ from the requested size.
            if (image != null && (image.getWidth() != resizeWidth || image.getHeight() != resizeHeight)) {
                // Only resized copies are cached here. An image already of the requested size is
                // not stored under the resized key, so later calls load it again.
                image = image.getResized(resizeWidth, resizeHeight);
                cache.put(resizedKey, image);
            }
        }
        return image;
    }

    /**
     * Gets an image from the device.
     * 
     * @param filename
     *            Relative path to image file.
     */
    public abstract Image getImage(String filename);

    /**
     * Gets the InputStream of a file/resource. This should be closed by the caller.
     */
    public InputStream openInputStream(String filename) {

        String relativePath = getResourcePath() + filename;

        // getResourceAsStream returns null when nothing is found. A path without a leading '/'
        // resolves relative to this class's package.
        return Resources.class.getResourceAsStream(relativePath);

    }

    public abstract String getResourcePath();

    public abstract String getL10NPath();

}
