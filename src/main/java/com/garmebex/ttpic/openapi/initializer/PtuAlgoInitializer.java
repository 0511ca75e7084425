/*
 * Loads the common image-filter library and then the GPU one, once per process. The first failed
 * load returns false and leaves isInited clear, so the next init starts again from the first
 * library.
 */
package com.garmebex.ttpic.openapi.initializer;

import com.garmebex.ttpic.openapi.manager.FeatureManager;

public class PtuAlgoInitializer {
    private static final String TAG = "PtuAlgoInitializer";
    private static boolean isInited = false;
    private static final String[] sharedLibraries = {"image_filter_common", "image_filter_gpu"};

    public static boolean init() {
        if (isInited) {
            return isInited;
        }
        for (String library : sharedLibraries) {
            if (!FeatureManager.loadLibrary(library)) {
                isInited = false;
                return isInited;
            }
        }
        isInited = true;
        return true;
    }

    public static boolean isReady() {
        return isInited;
    }
}
