/*
 * Loads the nnpack and then the YTCommon native libraries through FeatureManager, stopping at the
 * first failure. Success is cached in a static flag, so later init calls return immediately and
 * isReady reports it.
 */
package com.garmebex.ttpic.openapi.initializer;

import com.garmebex.ttpic.openapi.manager.FeatureManager;

public class YTCommonInitializer {
    private static final String TAG = "YTCommonInitializer";
    private static boolean isInited = false;
    private static final String[] sharedLibraries = {"nnpack", "YTCommon"};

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
