/*
 * Prepares face detection for video and for still pictures by loading native libraries and copying
 * model files out of the app's assets into one model directory. Both paths run through
 * initFaceDetect. It copies a shared model set until that copy succeeds, loads the path's
 * libraries, then copies the path's own models. Picture setup requires video setup to succeed
 * first. When FeatureManager reports a model directory, copying is skipped and that directory is
 * used. Static flags cache each path's success, and getModelDir returns the directory last chosen.
 */
package com.garmebex.ttpic.openapi.initializer;

import android.content.Context;
import android.text.TextUtils;

import com.garmebex.ttpic.baseutils.io.FileUtils;
import com.garmebex.ttpic.openapi.manager.FeatureManager;
import com.garmebex.ttpic.util.VideoGlobalContext;

import java.io.File;

public class FaceDetectInitializer {
    private static final String TAG = "FaceDetectInitializer";
    /**
     * Default parent of the model directory: the app's internal files directory, read once when
     * the class loads.
     */
    private static String DIR = VideoGlobalContext.getContext().getFilesDir().getAbsolutePath();
    private static final String[] sharedLibraries4Video = {"opencv_world", "CameraFaceJNI"};
    private static final String[] sharedLibraries4Pic = {"YTFacePicTrack", "PictureFaceJNI"};
    /**
     * Models used by both video and picture detection; once copied successfully they are not
     * copied again.
     */
    private static final ModelInfo[] COMMON_MODEL = new ModelInfo[]{new ModelInfo("detector", "detector_config.ini"), new ModelInfo("detector", "acn_535_net1.opt_bin.tnnproto"), new ModelInfo("detector", "acn_535_net1.opt.tnnmodel"), new ModelInfo("detector", "acn_535_net2.opt_bin.tnnproto"), new ModelInfo("detector", "acn_535_net2.opt.tnnmodel"), new ModelInfo("poseest", "meshBasis.bin"), new ModelInfo("poseest", "rotBasis.bin")};
    public static final ModelInfo[] VIDEO_FACE_DET_MODEL = {new ModelInfo("align", "ufa_config.ini"), new ModelInfo("align", "mbv2.1.6.opt.tnnmodel"), new ModelInfo("align", "mbv2.1.6.opt_bin.tnnproto"), new ModelInfo("align", "mbv2.15_picasso_56_1.3_p2_0711.opt_v1.rapidmodel"), new ModelInfo("align", "mbv2.15_picasso_56_1.3_p2_0711.opt_v1_bin.rapidproto")};
    public static final ModelInfo[] PIC_FACE_DET_MODEL = {new ModelInfo("ufa", "pictrack_align521_16.rpdm"), new ModelInfo("ufa", "pictrack_align521_bin.rpdc"), new ModelInfo("ufa", "pictrack_contour_16.rpdm"), new ModelInfo("ufa", "pictrack_contour_bin.rpdc"), new ModelInfo("ufa", "pictrack_eye_16.rpdm"), new ModelInfo("ufa", "pictrack_eye_bin.rpdc"), new ModelInfo("ufa", "pictrack_eyebrow_16.rpdm"), new ModelInfo("ufa", "pictrack_eyebrow_bin.rpdc"), new ModelInfo("ufa", "pictrack_FacePicAlignRunner_bin.md5"), new ModelInfo("ufa", "pictrack_mouth_16.rpdm"), new ModelInfo("ufa", "pictrack_mouth_bin.rpdc"), new ModelInfo("ufa", "pictrack_nose_16.rpdm"), new ModelInfo("ufa", "pictrack_nose_bin.rpdc")};
    private static boolean isVideoDetectInited = false;
    private static boolean isPicDetectInited = false;
    private static String modelDir;
    private static boolean isCommonModelLoaded = false;

    /**
     * Picks the target directory, records it in modelDir, then copies each listed asset into it
     * flat. With an empty targetDir, detector/detector_config.ini goes to
     * <files>/faceDetect/detector_config.ini. Because of &&, no further copies are attempted after
     * the first failed one, and false is returned.
     */
    private static boolean copyModel(Context context, String targetDir, ModelInfo[] models) {
        String dir;
        if (TextUtils.isEmpty(targetDir)) {
            dir = DIR + File.separator + "faceDetect";
        } else {
            dir = targetDir;
        }

        modelDir = dir;
        boolean allCopied = true;
        for (ModelInfo info : models) {
            String assetsDir = info.assetsDir;
            String separator = File.separator;
            String assetPath = assetsDir + separator + info.fileName;
            String targetPath = modelDir + separator + info.fileName;
            allCopied = allCopied && FileUtils.copyAssets(context, assetPath, targetPath);
        }
        return allCopied;
    }

    public static String getModelDir() {
        return modelDir;
    }

    /**
     * Common models are retried on every call until they are copied. Libraries load before the
     * path's own models, so a library that fails to load returns false before those models are
     * copied.
     */
    private static boolean initFaceDetect(Context context, String targetDir, ModelInfo[] models, String[] libraries) {

        if (!TextUtils.isEmpty(FeatureManager.getModelDir())) {
            modelDir = FeatureManager.getModelDir();
        }
        boolean result = true;
        if (!isCommonModelLoaded) {
            // With an external model directory nothing is copied, and the common models count as
            // present.
            isCommonModelLoaded = TextUtils.isEmpty(FeatureManager.getModelDir()) ? copyModel(context, targetDir, COMMON_MODEL) : true;
        }
        for (String library : libraries) {
            if (!FeatureManager.loadLibrary(library)) {
                return false;
            }
        }
        boolean modelsCopied = TextUtils.isEmpty(FeatureManager.getModelDir()) ? copyModel(context, targetDir, models) : true;
        if (!isCommonModelLoaded || !modelsCopied) {
            result = false;
        }
        return result;
    }

    /**
     * Video detection must succeed first, because its libraries and models are set up by
     * initVideoFaceDetect. Only then are the picture libraries and models added. A failure leaves
     * isPicDetectInited false, so the next call retries.
     */
    public static boolean initPicFaceDetect(Context context, String targetDir) {
        if (!isPicDetectInited) {
            if (!initVideoFaceDetect(context, targetDir)) {
                isPicDetectInited = false;
                return isPicDetectInited;
            }
            isPicDetectInited = initFaceDetect(context, targetDir, PIC_FACE_DET_MODEL, sharedLibraries4Pic);
        }
        return isPicDetectInited;
    }

    public static boolean initVideoFaceDetect(Context context, String targetDir) {
        if (!isVideoDetectInited) {
            isVideoDetectInited = initFaceDetect(context, targetDir, VIDEO_FACE_DET_MODEL, sharedLibraries4Video);
        }
        return isVideoDetectInited;
    }

    public static boolean isPicDetectReady() {
        return isPicDetectInited;
    }

    public static boolean isVideoDetectReady() {
        return isVideoDetectInited;
    }
}
