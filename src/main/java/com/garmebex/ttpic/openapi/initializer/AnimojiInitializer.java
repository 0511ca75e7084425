/*
 * Loads the animoji native library once and copies its license, parameter and model files into the
 * directory the caller passes. init first prepares AnimojiSdkSetup, then loads the library, then
 * copies the first model list as plain files and the second out of the app's bundled assets. The
 * first failure stops the sequence and returns false. The static flag that isReady reports ends up
 * true only after the last copy succeeds.
 */
package com.garmebex.ttpic.openapi.initializer;

import com.garmebex.ttpic.common.PathUtils;
import com.garmebex.ttpic.baseutils.io.FileUtils;
import com.garmebex.ttpic.openapi.manager.FeatureManager;
import com.garmebex.ttpic.util.VideoGlobalContext;
import com.garmebex.ttpic.util.youtu.animojisdk.AnimojiSdkSetup;

import java.io.File;

public class AnimojiInitializer {
    /**
     * Folder under PathUtils' base directory that holds the downloaded model file; it serves as
     * the source folder for the third plain-file copy.
     */
    private static String animojiDownloadPath = (PathUtils.getBaseDir() + File.separator + "model");
    private static final String[] sharedLibraries = {"animojisdk"};
    public static final ModelInfo[] ANIMOJI_MODEL_IN_SDCARD = {new ModelInfo("animoji", "license_facekit.lic"), new ModelInfo("animoji", "Params_animoji.json"), new ModelInfo(animojiDownloadPath, "FaceKit6K_animoji.xbin")};
    public static final ModelInfo[] ANIMOJI_MODEL_IN_ASSETS = {new ModelInfo("animoji", "FaceKitMini.xbin")};
    private static boolean isInited = false;

    public static boolean init(String modelDir) {
        if (isInited) {
            return isInited;
        }
        AnimojiSdkSetup.prepare();
        for (String library : sharedLibraries) {
            if (!FeatureManager.loadLibrary(library)) {
                isInited = false;
                return isInited;
            }
        }
        for (ModelInfo modelInfo : ANIMOJI_MODEL_IN_SDCARD) {
            // Each target is modelDir plus the bare file name, so source folders are flattened:
            // animoji/Params_animoji.json lands at modelDir/Params_animoji.json.
            isInited = FileUtils.copyFile(modelInfo.assetsDir + File.separator + modelInfo.fileName, modelDir + "/" + modelInfo.fileName);
            if (!isInited) {
                return isInited;
            }
        }
        for (ModelInfo modelInfo2 : ANIMOJI_MODEL_IN_ASSETS) {
            isInited = FileUtils.copyAssets(VideoGlobalContext.getContext(), modelInfo2.assetsDir + File.separator + modelInfo2.fileName, modelDir + "/" + modelInfo2.fileName);
            if (!isInited) {
                return isInited;
            }
        }
        return true;
    }

    public static boolean isReady() {
        return isInited;
    }
}
