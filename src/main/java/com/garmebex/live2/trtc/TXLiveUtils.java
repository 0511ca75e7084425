/*
 * Translates V2TXLive API values into the integer codes and structures used on the TRTC and RTMP
 * paths, and back: fill modes, rotations, buffer types, pixel formats, resolutions and whole video
 * frames. Every method is a static mapping that keeps no mutable state, so the order of calls does
 * not matter; the only side effect is the logging in parseLiveMode. The frame converters write and
 * read the same numeric codes that the single-value converters return. The nested TRTCPlayURL
 * holds the user, room and stream-type fields of a play address, with checks on which stream they
 * name.
 */
package com.garmebex.live2.trtc;

import android.text.TextUtils;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.i_2;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.impl.TXLivePropertyInner;
import com.tencent.trtc.TRTCCloudDef;

public class TXLiveUtils {
    private static final String TAG = "V2-TXLiveUtils";

    /**
     * Only Fit becomes 1; every other fill mode gives 0. Because the test uses ==, a null mode
     * also gives 0 rather than throwing.
     */
    public static int exchangeV2ToRTMPFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        if (mode == V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit) {
            return 1;
        }
        return 0;
    }

    /**
     * Mirrors exchangeV2ToRTMPFillMode exactly: Fit gives 1 and anything else, null included,
     * gives 0.
     */
    public static int exchangeV2ToTRTCFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        if (mode == V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns degrees rather than an index: Rotation90 gives 90, 180 gives 180, 270 gives 270, and
     * any other constant gives 0. Switching on a null enum throws NullPointerException.
     */
    public static int exchangeV2ToRTMPRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        int degree = 0;
        switch (rotation) {
            case V2TXLiveRotation90:
                degree = 90;
                break;
            case V2TXLiveRotation180:
                degree = 180;
                break;
            case V2TXLiveRotation270:
                degree = 270;
                break;
            default:
                break;
        }
        return degree;
    }

    /**
     * Unlike the RTMP variant, this returns a quarter-turn index rather than degrees: 90 gives 1,
     * 180 gives 2, 270 gives 3 and anything else 0. A null rotation throws NullPointerException
     * from the switch.
     */
    public static int exchangeV2ToTRTCRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        switch (rotation) {
            case V2TXLiveRotation90:
                return 1;
            case V2TXLiveRotation180:
                return 2;
            case V2TXLiveRotation270:
                return 3;
            default:
                return 0;
        }
    }

    // Some sizes are rounded up to multiples of 16 (e.g. 640x360 -> 640x368).
    public static i_2.a getSizeByResolution(V2TXLiveDef.V2TXLiveVideoResolution resolution) {
        // Width and height start at 368x640, so any resolution not listed below falls through the
        // empty default branch and comes back as that size. For example, 480x270 is stored as
        // 480x272, and 320x180 grows in both directions to 336x192.
        int width = 368;
        int height = 640;
        switch (resolution) {
            case V2TXLiveVideoResolution320x240: {
                width = 320;
                height = 240;
                break;
            }
            case V2TXLiveVideoResolution480x270: {
                width = 480;
                height = 272;
                break;
            }
            case V2TXLiveVideoResolution640x360: {
                width = 640;
                height = 368;
                break;
            }
            case V2TXLiveVideoResolution640x480: {
                width = 640;
                height = 480;
                break;
            }
            case V2TXLiveVideoResolution1280x720: {
                width = 1280;
                height = 720;
                break;
            }
            case V2TXLiveVideoResolution1920x1080: {
                width = 1920;
                height = 1080;
                break;
            }
            case V2TXLiveVideoResolution160x160: {
                width = 160;
                height = 160;
                break;
            }
            case V2TXLiveVideoResolution270x270: {
                width = 270;
                height = 270;
                break;
            }
            case V2TXLiveVideoResolution480x480: {
                width = 480;
                height = 480;
                break;
            }
            case V2TXLiveVideoResolution480x360: {
                width = 480;
                height = 368;
                break;
            }
            case V2TXLiveVideoResolution320x180: {
                width = 336;
                height = 192;
                break;
            }
            case V2TXLiveVideoResolution960x540: {
                width = 960;
                height = 544;
                break;
            }
            default:
                break;
        }

        // The width goes into field a and the height into field b of a new object on each call, so
        // changing one result never affects another.
        i_2.a size = new i_2.a();
        size.a = width;
        size.b = height;
        return size;
    }

    public static V2TXLiveDef.V2TXLiveMode parseLiveMode(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("trtc://")) {
            TXCLog.i(TAG, "parseLiveMode: trtc.");
            return V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC;
        }
        TXCLog.i(TAG, "parseLiveMode: rtmp.");
        return V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP;
    }

    /**
     * ByteBuffer maps to 1, ByteArray to 2 and Texture to 3; any other type gives 0.
     * exchangeLiveToTRTCFrame writes these same codes and exchangeTRTCToLiveFrame reads them back.
     */
    public static int exchangeV2ToTRTCBufferType(V2TXLiveDef.V2TXLiveBufferType type) {
        switch (type) {
            case V2TXLiveBufferTypeByteArray:
                return 2;
            case V2TXLiveBufferTypeByteBuffer:
                return 1;
            case V2TXLiveBufferTypeTexture:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * I420 gives 1, Texture2D gives 2 and anything else 0, matching the codes the two frame
     * converters use.
     */
    public static int exchangeV2ToTRTCPixelFormat(V2TXLiveDef.V2TXLivePixelFormat format) {
        switch (format) {
            case V2TXLivePixelFormatI420:
                return 1;
            case V2TXLivePixelFormatTexture2D:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Builds a new frame instead of reusing the input. The format and buffer-type enums become the
     * same integer codes as the single-value converters, and a null enum makes its switch throw
     * NullPointerException. The data array, buffer, size and rotation are assigned directly, so
     * both frames share the same pixel storage and a write through either one shows in the other.
     */
    public static TRTCCloudDef.TRTCVideoFrame exchangeLiveToTRTCFrame(V2TXLiveDef.V2TXLiveVideoFrame frame) {
        TRTCCloudDef.TRTCVideoFrame trtcFrame = new TRTCCloudDef.TRTCVideoFrame();
        switch (frame.pixelFormat) {
            case V2TXLivePixelFormatI420:
                trtcFrame.pixelFormat = 1;
                break;
            case V2TXLivePixelFormatTexture2D:
                trtcFrame.pixelFormat = 2;
                break;
            case V2TXLivePixelFormatUnknown:
                trtcFrame.pixelFormat = 0;
                break;
            // A constant not listed here leaves pixelFormat at whatever the new frame's
            // constructor set.
            default:
                break;
        }

        switch (frame.bufferType) {
            case V2TXLiveBufferTypeTexture:
                trtcFrame.bufferType = 3;
                break;
            case V2TXLiveBufferTypeByteArray:
                trtcFrame.bufferType = 2;
                break;
            case V2TXLiveBufferTypeUnknown:
                trtcFrame.bufferType = 0;
                break;
            case V2TXLiveBufferTypeByteBuffer:
                trtcFrame.bufferType = 1;
                break;
            default:
                break;
        }
        // The texture holder is rebuilt field by field only when the source has one. Without a
        // source texture, the output keeps its constructor value for that field.
        if (frame.texture != null) {
            trtcFrame.texture = new TRTCCloudDef.TRTCTexture();
            trtcFrame.texture.eglContext10 = frame.texture.eglContext10;
            trtcFrame.texture.eglContext14 = frame.texture.eglContext14;
            trtcFrame.texture.textureId = frame.texture.textureId;
        }

        trtcFrame.data = frame.data;
        trtcFrame.buffer = frame.buffer;
        trtcFrame.width = frame.width;
        trtcFrame.height = frame.height;
        trtcFrame.rotation = frame.rotation;
        return trtcFrame;
    }

    /**
     * Reverse of exchangeLiveToTRTCFrame: codes 0 to 2 become pixel-format constants and 0 to 3
     * become buffer types, while any other code matches no case and leaves the constructor's value
     * in place. For example, pixelFormat 2 with bufferType 3 becomes Texture2D with a Texture
     * buffer. Data and buffer references are shared with the input, not copied.
     */
    public static V2TXLiveDef.V2TXLiveVideoFrame exchangeTRTCToLiveFrame(TRTCCloudDef.TRTCVideoFrame frame) {
        V2TXLiveDef.V2TXLiveVideoFrame liveFrame = new V2TXLiveDef.V2TXLiveVideoFrame();
        switch (frame.pixelFormat) {
            case 1:
                liveFrame.pixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatI420;
                break;
            case 2:
                liveFrame.pixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D;
                break;
            case 0:
                liveFrame.pixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatUnknown;
                break;
            default:
                break;
        }

        switch (frame.bufferType) {
            case 2:
                liveFrame.bufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteArray;
                break;
            case 1:
                liveFrame.bufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer;
                break;
            case 3:
                liveFrame.bufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture;
                break;
            case 0:
                liveFrame.bufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeUnknown;
                break;
            default:
                break;
        }
        liveFrame.width = frame.width;
        liveFrame.height = frame.height;
        liveFrame.rotation = frame.rotation;
        liveFrame.data = frame.data;
        liveFrame.buffer = frame.buffer;
        // As in the forward conversion, the texture is copied into a new holder only when the
        // source has one.
        if (frame.texture != null) {
            liveFrame.texture = new V2TXLiveDef.V2TXLiveTexture();
            liveFrame.texture.eglContext10 = frame.texture.eglContext10;
            liveFrame.texture.eglContext14 = frame.texture.eglContext14;
            liveFrame.texture.textureId = frame.texture.textureId;
        }
        return liveFrame;
    }

    /**
     * Stream-type codes 0 and 1 count as main stream and 2 as auxiliary, and only these three pass
     * isInvalidURL.
     */
    public static class TRTCPlayURL {
        public String remoteUserId;
        public String roomId;
        public String userId;
        /**
         * Starts at 0, a main-stream code, so a new instance passes the type check once userId is
         * set.
         */
        public int trtcStreamType = 0;
        public TXLivePropertyInner.V2TXLiveProtocolType protocolType = TXLivePropertyInner.V2TXLiveProtocolType.TXLiveProtocolType_ROOM;

        /**
         * Static so that it can accept null. Returns true for null, for a null or empty userId, or
         * for a stream type outside 0 to 2; roomId and remoteUserId are not checked. For example,
         * userId "u1" with type 3 is invalid, while the same user with type 2 is valid.
         */
        public static boolean isInvalidURL(TRTCPlayURL trtcPlayURL) {
            if (trtcPlayURL == null) {
                return true;
            }

            if (TextUtils.isEmpty(trtcPlayURL.userId)) {
                return true;
            }

            if (trtcPlayURL.trtcStreamType == 0 ||
                    trtcPlayURL.trtcStreamType == 1 ||
                    trtcPlayURL.trtcStreamType == 2) {
                return false;
            }
            return true;
        }

        /**
         * A type outside 0 to 2 is neither main nor auxiliary, so both this method and isAuxStream
         * return false for it.
         */
        public boolean isMainStream() {
            return (trtcStreamType == 0 ||
                    trtcStreamType == 1);
        }

        public boolean isAuxStream() {
            return trtcStreamType == 2;
        }

        /**
         * protocolType is left out of the text, and null fields print as the string null through
         * concatenation.
         */
        @Override
        public String toString() {
            return "(" + "userId:" + userId +
                    " type:" + trtcStreamType +
                    " remoteUserId:" + remoteUserId +
                    " roomId:" + roomId +
                    ")";
        }
    }
}
