/*
 * Registers a module name with the player's library registry when the class first loads, and
 * reports through one shared static loader whether the native library it names can be loaded.
 */
package com.tencent.exoplayer2.ext.hevc;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;

import com.google.android.exoplayer2.util.LibraryLoader;

public final class HevcLibrary {
    private static final LibraryLoader LOADER;

    private HevcLibrary() {
    }

    static {
        ExoPlayerLibraryInfo.registerModule("goog.exo.libhevc");
        LOADER = new LibraryLoader("hevcJNI") {
            @Override
            protected void loadLibrary(String name) {
                System.loadLibrary(name);
            }
        };
    }

    /**
     * Returns whether the underlying library is available.
     */
    public static boolean isAvailable() {
        // Only the name and loading step are set here; the static block has run by the time any
        // caller reaches this method.
        return LOADER.isAvailable();
    }
}
