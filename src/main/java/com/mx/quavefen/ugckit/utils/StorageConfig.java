/*
 * Picks the video kit's root folder and keeps it in a static field, but checks it again on every
 * call. The fonts' folder is always built under that root.
 */
package com.mx.quavefen.ugckit.utils;

import com.mx.welvilor.App;

import java.io.File;

/** The video kit's folders: its root (app files on external storage, else internal) and the fonts' folder. */
public class StorageConfig {
    public static final StorageConfig INSTANCE = new StorageConfig();
    /** The root once chosen; used again while it is a readable and writable folder. */
    public static File rootDir;

    public File getRootDir() {
        // A folder that vanished or lost read or write access is replaced. The external app folder
        // is tried first; getExternalFilesDir returns null when shared storage is unavailable, and
        // internal storage is used then.
        if (rootDir == null || !rootDir.isDirectory() || !rootDir.canRead() || !rootDir.canWrite()) {
            File dir = App.appContext.getExternalFilesDir(null);
            rootDir = dir != null ? dir : App.appContext.getFilesDir();
        }
        return rootDir;
    }

    public File getFontDir() {
        File dir = new File(getRootDir(), ".typeface");
        // Runs on every call so the folder exists before a font is written there; an existing
        // folder is left as it is.
        dir.mkdirs();
        return dir;
    }
}
