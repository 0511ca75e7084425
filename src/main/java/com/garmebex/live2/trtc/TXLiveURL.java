package com.garmebex.live2.trtc;

import android.text.TextUtils;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.live2.impl.TXLivePropertyInner;
import com.tencent.trtc.TRTCCloudDef;

import org.json.JSONException;
import org.json.JSONObject;

public class TXLiveURL {

    /**
     * Log tag used by exchangeTRTCToRoomURL, exchangeTRTCURLParam and getTRTCParam when writing
     * through TXCLog.
     */
    private static final String TAG = "V2-TRTCURLUtils";

    /**
     * Written as the remoteuserid of every audience URL that exchangeTRTCToRoomURL builds; the
     * input URL is never consulted for it.
     */
    public static final String TRTC_DEFAULT_REMOTE_USERID = "27eb683b73944771ce62fbddab2849a4";

    /**
     * Mutable holder filled by exchangeTRTCURLParam; strings absent from the URL stay null and
     * ints stay 0, and roomId only reaches TRTCParams when strRoomId is empty.
     */
    public static final class TRTCURLParam {
        public int sdkAppId;          // sdkappId
        public int roomId;            // 数字房间号
        public String strRoomId;      // 字符串房间号
        public String userId;         // 用户id
        public String userSign;       // 用户id的签名
        public String privateMapKey;  // 用户id的权限位
        public String recordId;       // 自定义recordId
        public String streamId;       // 指定转推的streamId
        public boolean enableSmallVideo;
        public boolean enableBlackStream;
        /**
         * exchangeTRTCURLParam switches this to TRTC as soon as any istrtc key with a non-empty
         * value appears.
         */
        public TXLivePropertyInner.V2TXLiveProtocolType protocolType = TXLivePropertyInner.V2TXLiveProtocolType.TXLiveProtocolType_ROOM; // 默认为room协议，TXLivePropertyInner.V2TXLiveProtocolType.TXLiveProtocolType_TRTC为TRTC协议
        public int appScene = 0;              // 对应TRTCAPPScene
        public int env = 0;                   // cloudenv：0 pro，1 dev，2 uat，3 ccc
        /**
         * Until a recvmode key is parsed, video is received automatically and audio is not;
         * recvmode always rewrites both flags together.
         */
        public boolean autoRecvVideo = true;
        public boolean autoRecvAudio = false;
        public int pureAudioMode = 0;         // 为1或2时写入pure_audio_push_mod

        /**
         * userSign and privateMapKey are left out, so the getTRTCParam log line shows neither.
         */
        @Override
        public String toString() {
            return "TRTCURLParam{" +
                    "sdkAppId=" + sdkAppId +
                    ", roomId=" + roomId +
                    ", appScene=" + appScene +
                    ", strRoomId='" + strRoomId + '\'' +
                    ", userId='" + userId + '\'' +
                    ", env=" + env +
                    ", streamId='" + streamId + '\'' +
                    ", recordId='" + recordId + '\'' +
                    ", pureAudioMode=" + pureAudioMode +
                    ", enableSmallVideo=" + enableSmallVideo +
                    ", enableBlackStream=" + enableBlackStream +
                    ", autoRecvVideo=" + autoRecvVideo +
                    ", autoRecvAudio=" + autoRecvAudio +
                    ", protocolType=" + protocolType +
                    '}';
        }
    }

    public static String exchangeTRTCToRoomURL(String trtcURLStr, boolean isAnchor) {
        if (TextUtils.isEmpty(trtcURLStr)) {
            return null;
        }
        try {
            String sdkAppId = "";
            String strRoomId = "";
            String userId = "";
            String userSign = "";
            String remoteUserIdKey = "&remoteuserid=";
            // Audience URLs add this fixed remote user id; anchor URLs carry none.
            String remoteUserId = TRTC_DEFAULT_REMOTE_USERID;
            String appSceneKey = "&appscene=";
            String appScene = "live";
            String istrtcKey = "&istrtc=";
            String istrtc = "true";

            String urlStr;
            String baseUrl = "room://cloud.tencent.com/rtc?";
            // A path ending in "/1234" followed by "?sdkappid=1&userid=a" splits into three
            // pieces: the path, "sdkappid=1" and "userid=a".
            String[] params = trtcURLStr.split("[?&]");
            if (params.length > 2) {
                String[] trtcUrls = params[0].split("/");
                strRoomId = trtcUrls[trtcUrls.length - 1];
            }
            for (String param : params) {
                if (param.indexOf("=") == -1) {
                    continue;
                }
                String string = param;
                // String.split drops trailing empty pieces, so "k=v=" yields two parts and is kept
                // as k and v, while "k=v=w" yields three and is skipped.
                String[] keyAndValue = string.split("[=]");
                if (keyAndValue.length != 2) {
                    continue;
                }
                String key = keyAndValue[0];
                String value = keyAndValue[1];
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }

                if (key.equalsIgnoreCase("sdkappid")) {
                    sdkAppId = value;
                } else if (key.equalsIgnoreCase("roomid")) {
                    strRoomId = value;
                } else if (key.equalsIgnoreCase("userid")) {
                    userId = value;
                } else if (key.equalsIgnoreCase("usersig")) {
                    userSign = value;
                }
            }
            if (isAnchor) {
                // 主播用
                urlStr = "sdkappid=" + sdkAppId + "&strroomid=" + strRoomId + "&userid=" + userId + "&usersig=" + userSign;
            } else {
                // 观众用
                urlStr = "sdkappid=" + sdkAppId + "&strroomid=" + strRoomId + remoteUserIdKey + remoteUserId + "&userid"
                        + "=" + userId + "&usersig=" + userSign;
            }
            // appscene=live and istrtc=true are appended to both anchor and audience URLs
            // regardless of the input.
            return baseUrl + urlStr + appSceneKey + appScene + istrtcKey + istrtc;
        } catch (Exception e) {
            e.printStackTrace();
            TXCLog.i(TAG, "parseTRTCURL: exception-" + e);
        }
        return null;
    }

    /**
     * Parses a URL into a TRTCURLParam; null on empty input, and null for the whole result if any
     * numeric value fails to parse, since every parse sits inside the one try block.
     */
    public static TRTCURLParam exchangeTRTCURLParam(String trtcURLStr) {
        if (TextUtils.isEmpty(trtcURLStr)) {
            return null;
        }
        try {
            TRTCURLParam trtcurlParam = new TRTCURLParam();

            String[] params = trtcURLStr.split("[?&]");
            if (trtcURLStr.startsWith("trtc://") && params.length > 2) {
                String[] trtcUrls = params[0].split("/");
                trtcurlParam.strRoomId = trtcUrls[trtcUrls.length - 1];
            }
            for (String param : params) {
                if (param.indexOf("=") == -1) {
                    continue;
                }
                String[] keyAndValue = param.split("[=]");
                if (keyAndValue.length != 2) {
                    continue;
                }
                String key = keyAndValue[0];
                String value = keyAndValue[1];
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }

                if (key.equalsIgnoreCase("sdkappid")) {
                    // A non-numeric value throws NumberFormatException, which reaches the catch
                    // and makes the method return null.
                    trtcurlParam.sdkAppId = Integer.parseInt(value);
                } else if (key.equalsIgnoreCase("roomid")) {
                    // Parsed as long, then narrowed: 4294967297 becomes 1 and 2147483648 becomes
                    // -2147483648; digits beyond long range throw and give null.
                    trtcurlParam.roomId = Long.valueOf(value).intValue();
                } else if (key.equalsIgnoreCase("userid")) {
                    trtcurlParam.userId = value;
                } else if (key.equalsIgnoreCase("usersig")) {
                    trtcurlParam.userSign = value;
                } else if (key.equalsIgnoreCase("cloudenv")) {
                    // An unrecognised cloudenv leaves env at its previous value, 0 unless an
                    // earlier cloudenv set it.
                    if (value.equalsIgnoreCase("pro")) {
                        trtcurlParam.env = 0;
                    } else if (value.equalsIgnoreCase("dev")) {
                        trtcurlParam.env = 1;
                    } else if (value.equalsIgnoreCase("uat")) {
                        trtcurlParam.env = 2;
                    } else if (value.equalsIgnoreCase("ccc")) {
                        trtcurlParam.env = 3;
                    }
                } else if (key.equalsIgnoreCase("encsmall")) {
                    // Only the value 1 enables it; any other number disables it, and a non-numeric
                    // value aborts the parse.
                    trtcurlParam.enableSmallVideo = Integer.parseInt(value) == 1;
                } else if (key.equalsIgnoreCase("enableblackstream")) {
                    trtcurlParam.enableBlackStream = Integer.parseInt(value) == 1;
                } else if (key.equalsIgnoreCase("appscene")) {
                    if (value.equalsIgnoreCase("live")) {
                        trtcurlParam.appScene = TRTCCloudDef.TRTC_APP_SCENE_LIVE;
                    } else if (value.equalsIgnoreCase("videocall")) {
                        trtcurlParam.appScene = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
                    } else if (value.equalsIgnoreCase("audiocall")) {
                        trtcurlParam.appScene = TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL;
                    } else if (value.equalsIgnoreCase("voicechatroom")) {
                        trtcurlParam.appScene = TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM;
                    } else {
                        // Unknown scene names fall back to video call, not to live.
                        trtcurlParam.appScene = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
                    }
                } else if (key.equalsIgnoreCase("recvmode")) {
                    // 1 receives audio and video, 2 audio only, 3 video only, 4 neither; any other
                    // number behaves like 1.
                    int recvMode = Integer.parseInt(value);
                    if (recvMode == 1) {
                        trtcurlParam.autoRecvAudio = true;
                        trtcurlParam.autoRecvVideo = true;
                    } else if (recvMode == 2) {
                        trtcurlParam.autoRecvAudio = true;
                        trtcurlParam.autoRecvVideo = false;
                    } else if (recvMode == 3) {
                        trtcurlParam.autoRecvAudio = false;
                        trtcurlParam.autoRecvVideo = true;
                    } else if (recvMode == 4) {
                        trtcurlParam.autoRecvAudio = false;
                        trtcurlParam.autoRecvVideo = false;
                    } else {
                        trtcurlParam.autoRecvAudio = true;
                        trtcurlParam.autoRecvVideo = true;
                    }
                } else if (key.equalsIgnoreCase("streamid")) {
                    trtcurlParam.streamId = value;
                } else if (key.equalsIgnoreCase("userdefinerecordid")) {
                    trtcurlParam.recordId = value;
                } else if (key.equalsIgnoreCase("strroomid")) {
                    trtcurlParam.strRoomId = value;
                } else if (key.equalsIgnoreCase("privatemapkey")) {
                    trtcurlParam.privateMapKey = value;
                } else if (key.equalsIgnoreCase("pureaudiomode")) {
                    trtcurlParam.pureAudioMode = Integer.parseInt(value);
                } else if (key.equalsIgnoreCase("istrtc")) {
                    // The istrtc value itself is never inspected, so "istrtc=false" still selects
                    // the TRTC protocol.
                    trtcurlParam.protocolType = TXLivePropertyInner.V2TXLiveProtocolType
                            .TXLiveProtocolType_TRTC;
                }
            }
            return trtcurlParam;
        } catch (Exception e) {
            e.printStackTrace();
            TXCLog.i(TAG, "parseTRTCURL: exception-" + e);
        }
        return null;
    }

    public static String generateTRTCPlayURL(TRTCURLParam trtcurlParam, String remoteUserId,
                                             TXLivePropertyInner.V2TXLiveStreamType stremType) {
        String streamType;
        if (stremType == null) {
            stremType = TXLivePropertyInner.V2TXLiveStreamType.TXLiveStreamType_Main;
        }
        switch (stremType) {
            case TXLiveStreamType_Main:
                streamType = "main";
                break;
            case TXLiveStreamType_Aux:
                streamType = "aux";
                break;
            default:
                streamType = "main";
                break;
        }
        // Checked only after the stream type is resolved; a null holder yields null.
        if (trtcurlParam == null) {
            return null;
        }
        // Values are appended as they are, without encoding; a null string field is written as the
        // text "null".
        StringBuilder builder = new StringBuilder();
        builder.append("room://cloud.tencent.com/rtc?sdkappid=");
        builder.append(trtcurlParam.sdkAppId);
        builder.append("&strroomid=");
        builder.append(trtcurlParam.strRoomId);
        builder.append("&userid=");
        builder.append(trtcurlParam.userId);
        builder.append("&usersig=");
        builder.append(trtcurlParam.userSign);
        builder.append("&remoteuserid=");
        builder.append(remoteUserId);
        builder.append("&streamid=");
        builder.append(trtcurlParam.streamId);
        builder.append("&streamtype=");
        builder.append(streamType);
        return builder.toString();
    }

    /**
     * Maps the holder onto TRTCParams, choosing anchor role when pushing and audience otherwise.
     * Returns null for a null holder; the log line runs first and prints "null" in that case.
     * JSONException can only come from building businessInfo.
     */
    public static TRTCCloudDef.TRTCParams getTRTCParam(TRTCURLParam trtcurlParam, boolean isPush)
            throws JSONException {
        TXCLog.i(TAG, "getTRTCParam: url param-" + trtcurlParam + " isPush-" + isPush);
        if (trtcurlParam == null) {
            return null;
        }
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = trtcurlParam.sdkAppId;
        params.userId = trtcurlParam.userId;
        params.userSig = trtcurlParam.userSign;
        if (isPush) {
            params.role = TRTCCloudDef.TRTCRoleAnchor;
        } else {
            params.role = TRTCCloudDef.TRTCRoleAudience;
        }
        JSONObject obj = new JSONObject();
        JSONObject strUCParams = new JSONObject();
        boolean hasData = false;

        // privateMapKey, userDefineRecordId and streamId are only assigned when non-empty, so
        // empty strings leave the TRTCParams defaults untouched.
        if (!TextUtils.isEmpty(trtcurlParam.privateMapKey)) {
            params.privateMapKey = trtcurlParam.privateMapKey;
        }
        // The string room id is passed on. The numeric roomId is copied only when no string room
        // id was given.
        params.strRoomId = trtcurlParam.strRoomId;
        if (TextUtils.isEmpty(trtcurlParam.strRoomId)) {
            params.roomId = trtcurlParam.roomId;
        }
        if (!TextUtils.isEmpty(trtcurlParam.recordId)) {
            params.userDefineRecordId = trtcurlParam.recordId;
        }
        if (!TextUtils.isEmpty(trtcurlParam.streamId)) {
            params.streamId = trtcurlParam.streamId;
        }
        // Only modes 1 and 2 produce business info; 0 or any other value leaves businessInfo as
        // TRTCParams created it.
        if (trtcurlParam.pureAudioMode == 1) {
            hasData = true;
            strUCParams.put("pure_audio_push_mod", 1);
        } else if (trtcurlParam.pureAudioMode == 2) {
            hasData = true;
            strUCParams.put("pure_audio_push_mod", 2);
        }
        if (hasData) {
            // For mode 2 businessInfo becomes {"Str_uc_params":{"pure_audio_push_mod":2}}.
            obj.put("Str_uc_params", strUCParams);
            params.businessInfo = obj.toString();
        }

        return params;
    }

    /**
     * Reads a play URL such as generateTRTCPlayURL produces. Only null is rejected here, so an
     * empty string yields a fresh TRTCPlayURL with no fields set by this method.
     */
    public static TXLiveUtils.TRTCPlayURL parseTRTCPlayURL(String trtcURLStr) {
        if (trtcURLStr == null) {
            return null;
        }
        try {
            TXLiveUtils.TRTCPlayURL trtcurlParam = new TXLiveUtils.TRTCPlayURL();
            String[] params = trtcURLStr.split("[?&]");
            if (trtcURLStr.startsWith("trtc://") && params.length > 2) {
                String[] trtcUrls = params[0].split("/");
                trtcurlParam.roomId = trtcUrls[trtcUrls.length - 1];
            }
            for (String param : params) {
                if (param.indexOf("=") == -1) {
                    continue;
                }
                String[] keyAndValue = param.split("[=]");
                if (keyAndValue.length != 2) {
                    continue;
                }
                String key = keyAndValue[0];
                String value = keyAndValue[1];
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }

                if (key.equalsIgnoreCase("userid")) {
                    trtcurlParam.userId = value;
                } else if (key.equalsIgnoreCase("remoteuserid")) {
                    trtcurlParam.remoteUserId = value;
                } else if (key.equalsIgnoreCase("strroomid")) {
                    trtcurlParam.roomId = value;
                } else if (key.equalsIgnoreCase("istrtc")) {
                    trtcurlParam.protocolType = TXLivePropertyInner.V2TXLiveProtocolType
                            .TXLiveProtocolType_TRTC;
                } else if (key.equalsIgnoreCase("streamtype")) {
                    // Matched case-sensitively, unlike the keys: "MAIN" or any other unlisted
                    // value falls to the default big stream.
                    switch (value) {
                        case "main":
                            trtcurlParam.trtcStreamType =
                                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
                            break;
                        case "aux":
                            trtcurlParam.trtcStreamType =
                                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB;
                            break;
                        case "small":
                            trtcurlParam.trtcStreamType =
                                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;
                            break;
                        default:
                            trtcurlParam.trtcStreamType =
                                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
                            break;
                    }
                }
            }
            return trtcurlParam;
        } catch (Exception e) {
            // Unlike the other parsers, failures here are not logged through TXCLog; the caller
            // sees only a null result.
            e.printStackTrace();
        }
        return null;
    }

}
