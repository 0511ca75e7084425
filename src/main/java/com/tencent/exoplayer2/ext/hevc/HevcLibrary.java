package com.tencent.exoplayer2.ext.hevc;

import exocommon.NativeLibLoader;

import exoutil.JniLibraryLoader;

public final class HevcLibrary {
    private static final JniLibraryLoader LOADER;

    private HevcLibrary() {
    }

    static {
        // The module is registered before the loader is built, so the name is recorded even if
        // loading the JNI library fails.
        NativeLibLoader.registerModule("goog.exo.libhevc");
        LOADER = new JniLibraryLoader("hevcJNI");
    }

    /**
     * Returns whether the underlying library is available.
     */
    public static boolean isAvailable() {
        // Reports the loader's result; callers should check this before using any native decoding.
        return LOADER.isAvailable();
    }
}
