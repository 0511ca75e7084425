/*
 * Stand-in for the video cloud upload module's types (UGCKit's TXUGCPublishTypeDef, not in the
 * served SDK): the publish parameters, the result and the listener, as TXUGCPublish uses them.
 */
package com.tencent.qcloud.ugckit.module.upload;

public class TXUGCPublishTypeDef {
    /** publishVideo started the upload. */
    public static final int PUBLISH_RESULT_OK = 0;
    /** publishVideo refused: no signature, or no video file. */
    public static final int PUBLISH_RESULT_INVALID_PARAM = 1001;
    /** The upload did not reach the server, or its answer was not understood. */
    public static final int PUBLISH_RESULT_UPLOAD_FAILED = 1002;

    /**
     * Only these three fields exist here; the SDK's parameters have more, such as fileName and
     * enableResume.
     */
    public static final class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    public static final class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
