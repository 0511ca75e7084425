/*
 * Loads the gameplay native library through FeatureManager and caches the result. A failed load
 * leaves the flag false, so later init calls try again.
 */
package com.garmebex.ttpic.openapi.initializer;

import com.garmebex.ttpic.openapi.manager.FeatureManager;

public class GamePlayInitializer {
    private static final String TAG = "GamePlayInitializer";
    private static boolean isInited = false;
    private static final String sharedLibrary = "gameplay";

    public static boolean init() {
        if (!isInited) {
            isInited = FeatureManager.loadLibrary(sharedLibrary);
        }
        return isInited;
    }

    public static boolean isReady() {
        return isInited;
    }
}
