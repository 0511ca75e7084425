/*
 * Maps the error codes declared below to localized message strings through the application
 * context, and tests whether a code is one of two particular errors. The nested annotations only
 * group int constants. With SOURCE retention they are dropped at compile time and check nothing at
 * runtime.
 */
package com.mx.dalsano.module;

import com.mx.welvilor.App;

import com.next.innovation.takatak.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LiveCommon {

    /**
     * Picks a string resource for the code and resolves it through App.context, so that context
     * must be set before this is called. The default branch sits in the middle of the switch but
     * still catches only unlisted codes. For example, -3 gives no_internet, while 0 or -5 give
     * create_live_group_failed.
     */
    public static String getErrorMessage(int errorCode) {
        int errorMessage;
        switch (errorCode) {
            case LiveCommon.LiveErrorCode.ERROR_NO_LIVE_INFO:
                errorMessage = R.string.no_live_room_info;
                break;
            default:
                errorMessage = R.string.create_live_group_failed;
                break;
            case LiveCommon.LiveErrorCode.ERROR_NO_LOGIN:
                errorMessage = R.string.live_need_login;
                break;
            case LiveCommon.LiveErrorCode.ERROR_NO_NETWORK:
                errorMessage = R.string.no_internet;
                break;
            case LiveCommon.LiveErrorCode.ERROR_STREAM:
                errorMessage = R.string.live_stream_failed;
                break;
        }
        return App.context.getString(errorMessage);
    }

    /**
     * 检查是否为特定的 ErrorType
     */
    public static boolean checkErrorType(@LiveCommon.LiveErrorCode int errorCode) {
        return errorCode == LiveCommon.LiveErrorCode.ERROR_NO_LIVE_INFO
                || errorCode == LiveErrorCode.ERROR_STREAM;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LiveErrorCode {
        /**
         * 无直播信息
         */
        int ERROR_NO_LIVE_INFO = -1;

        /**
         * 未登录
         */
        int ERROR_NO_LOGIN = -2;

        /**
         * 没有网络
         */
        int ERROR_NO_NETWORK = -3;

        /**
         * 推拉流失败
         */
        int ERROR_STREAM = -4;
    }

    /**
     * Status values for the video call flow. Like LiveErrorCode, the annotation constrains nothing
     * at runtime, so any int can be passed where these are expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LiveVideoCallStatus {
        /**
         * 推流失败
         */
        int PUBLISH_FAILED = -1;


        int ANCHOR_ENTER = 1;
        int ANCHOR_EXIT = 2;
        int UPDATE_ANCHORS = 3;
        /**
         * 推流成功
         */
        int PUBLISH_SUCCESS = 4;
        /**
         * 被踢下线
         */
        int KICK_ANCHOR = 5;
        int RELEASE_VIDEO_CALL = 6;
        int STREAM_AVAILABLE = 7;
        /**
         * 更新loading帧
         */
        int UPDATE_LOADING = 8;

        int PAUSED_STREAM = 0x6D;

        int RESUMED_STREAM = 0x6C;
    }
}
