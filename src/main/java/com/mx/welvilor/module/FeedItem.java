/*
 * Models one feed entry that Gson fills from server JSON and that Android passes between
 * components as a Parcelable. Besides the raw fields, it works out and caches display choices: the
 * stream to play, chosen by which codecs the device can decode, a default stream, and poster URLs
 * sized for particular layouts. Each cache is recomputed only while it is missing or incomplete.
 * equals and hashCode use a cached key built from type, id, name and ownerId. writeToParcel and
 * the Parcel constructor handle the same fields in the same order, caches included, so a restored
 * item keeps its earlier picks.
 */
package com.mx.welvilor.module;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Parcel;
import android.text.TextUtils;

import com.mx.welvilor.App;
import com.mx.welvilor.data.ConfigManager;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.HashTagHelper;
import b.i.b.c.d1.a.b_2;
import b.i.b.c.d1.b.c;

import com.google.android.exoplayer2.ext.dav1d.Dav1dDecoder;
import com.google.android.exoplayer2.ext.vvc.VVCDecoder;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.mx.welvilor.adapter.BooleanTypeAdapter;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Extends BaseBean, whose Parcel constructor and writeToParcel run before this class's own fields,
 * so the fields below come after its data in the parcel.
 */
public class FeedItem extends BaseBean {

    /**
     * Values matched against the inherited type field; of these type constants, only TYPE_SHORTV
     * is tested in this class, by isSupportFormat and getStringType.
     */
    public static final String TYPE_CSAT = "r_csat";

    public static final String TYPE_SHORTV = "r_shortv";

    public static final String TYPE_AD = "r_ad";

    /**
     * Matched against format; an mp4 item counts as playable video even when its type is not short
     * video.
     */
    public static final String FORMAT_MP4 = "mp4";

    public static final String TYPE_INTERESTS = "r_interests";

    public static final String TYPE_LANGUAGE = "r_language";

    /**
     * Review-state codes, running from a local-only item (-1) through a failed appeal (4).
     */
    public static final int STATUS_LOCAL = -1;

    public static final int STATUS_REVIEWING = 0;

    public static final int STATUS_REVIEW_PASSED = 1;

    public static final int STATUS_REVIEW_NOT_PASSED = 2;

    public static final int STATUS_APPEALING = 3;// 审核未通过，申诉端标识

    public static final int STATUS_APPEAL_FAILED = 4;

    /**
     * Call-to-action kinds kept as text codes rather than ints.
     */
    public static final String CTA_TYPE_BROWSER = "0";

    public static final String CTA_TYPE_GAME = "1";

    public static final String TYPE_POST_INFO_HEAD_IMAGE = "";

    /**
     * Tag passed to HashTagHelper.pickPoster by the pub-page, small and card cover getters; the
     * large thumbnail passes a different tag.
     */
    public static final String TYPE_POST_INFO_PUBPAGE = "pubpage";

    public String desc;

    public String format;

    public int duration;

    public String language;

    /**
     * Compared as text: isUnAvailable treats exactly "0" as unavailable, and null or any other
     * value as available.
     */
    public String status;

    public int allowReuseAudio;

    public int allowDuet;

    public String duetVideoId;

    public List<UploadSpecificBean> specificList;

    /**
     * Read from the JSON key islike through BooleanTypeAdapter, which converts the server's value
     * before Gson sets the boolean; written to the parcel as a single byte.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    @SerializedName("islike")
    public boolean liked;

    @SerializedName("owner_id")
    public String ownerId;

    @SerializedName("owner_name")
    public String ownerName;

    @SerializedName("owner_avatar")
    public String ownerAvatar;

    /**
     * Counters are longs, so large totals do not overflow an int.
     */
    @SerializedName("view_count")
    public long viewCount;

    @SerializedName("like_count")
    public long likeCount;

    @SerializedName("wshare_count")
    public long wShareCount;

    @SerializedName("comment_count")
    public long commentCount;

    @SerializedName("down_count")
    public long downloadCount;

    @SerializedName("verify_status")
    public int verifyStatus;

    public int viewPrivacy;

    public String debugInfo;//服务端调试信息

    public String attachContent;//附带的其他信息，错误码等

    public String shootId; // 拍摄了此视频的短视频id

    @SerializedName("cta_info")
    public CtaInfo ctaInfo;

    public PublisherBean publisher;

    public AudioBean audio;

    /**
     * Candidate streams, one per codec or local file; getAppropriatePlayInfo scans them by codec
     * label.
     */
    public List<PlayInfo> playList;

    public List<DownInfo> downloadList;

    /**
     * Static posters used by the thumbnail and cover getters; gifPosterList supplies the dynamic
     * variants.
     */
    public List<PosterInfo> posterList;

    public List<PosterInfo> gifPosterList;

    public List<EffectBean> effectList;

    public CarouselAdsInfoBean carouselAdsInfo;

    /**
     * getIcon returns an empty string while this is null and otherwise picks from its posterList.
     */
    public RedirectBean redirect;

    public BadgesLabelBean badgesLabel;

    public CameraTemplate template;

    /**
     * 是否支持放大裁切
     */
    public boolean canVideoZoom() {
        // getAppropriatePlayInfo never returns null, because every path ends in a real entry or an
        // empty placeholder, so the fields can be read directly.
        PlayInfo playInfo = getAppropriatePlayInfo();
        // A stream with no known size cannot be zoomed; this check also rules out dividing by a
        // zero height below.
        if (playInfo.width <= 0 || playInfo.height <= 0) {
            return false;
        }
        boolean canZoom = false;
        // Only portrait streams (taller than wide) are ever candidates for zoom.
        if (playInfo.height > playInfo.width) {
            int screenW = ActivityUtils.getScreenWidth();
            int screenH = ActivityUtils.getScreenHeight();
            // When hasNavBar reports false, the height from getSafeHeight (called with a 24dp
            // argument) is taken off the usable screen height.
            if (!ActivityUtils.hasNavBar()) {
                int navigationHeight = ActivityUtils.getSafeHeight(App.instance, ActivityUtils.dp(24));
                screenH -= navigationHeight;
            }
            float screenScalarWH;
            float itemScalarWH = playInfo.width * 1.0f / playInfo.height;
            // Outside full-screen mode, 56dp is taken off the height before the screen's
            // width-to-height ratio is computed.
            if (!ActivityUtils.isFullScreen()) {
                int aciontionBarHeight = ActivityUtils.dp(56);
                screenScalarWH = screenW * 1.0f / (screenH - aciontionBarHeight);
            } else {
                screenScalarWH = screenW * 1.0f / screenH;
            }
            // Zoom is allowed when the video is narrower than the screen or wider by less than
            // 0.06. For example, a 720x1280 video gives 0.5625; on a full-screen 1080x2340 display
            // the screen ratio is about 0.4615, a gap of about 0.101, so zoom is refused. On
            // 1080x1920 the gap is 0, so zoom is allowed.
            if (itemScalarWH < screenScalarWH || (itemScalarWH - screenScalarWH) < 0.06) {
                canZoom = true;
            }
        }

        return canZoom;
    }

    /**
     * Cached identity key; it is also parceled, so a restored item keeps the key it had before.
     */
    private String uniqueId;

    public String requestId;

    public String notificationCid;
    public boolean notificationReply;
    /**
     * Defaults to true for items made by a constructor; the Parcel constructor overwrites it with
     * the stored byte.
     */
    public boolean saveVideo = true;// 上传界面，是否保存视频显示标识

    /**
     * Cache for getAppropriatePlayInfo; an entry with an empty url forces a fresh pick on the next
     * call.
     */
    private PlayInfo appropriatePlayInfo;//适合播放的url
    private PlayInfo defaultPlayInfo;
    private PosterInfo largePosterInfo;
    private PosterInfo largePubPagePosterInfo;
    private PosterInfo smallPosterInfo;
    private PosterInfo smallDynamicPosterInfo;//小尺寸动态封面
    private PosterInfo cardFeedPosterInfo;
    private PosterInfo cardFeedDynamicPosterInfo;
    private PosterInfo nearbyFeedPosterInfo;
    private PosterInfo nearbyFeedDynamicPosterInfo;
    private PosterInfo iconPosterInfo;

    public boolean carouselAdsDisabled;

    public String queryId;

    /**
     * Raw distance text from the JSON key distance; getLocationDistance replaces it with the
     * rounded text after the first successful format.
     */
    @SerializedName("distance")
    private String locationDistance;

    /**
     * Display toggle that only the setter changes; it defaults to true.
     */
    private boolean showDistance = true;

    public long uploadTime;

    public int pin;
    public int favourite;
    public int commentPrivacy;
    public String featuredName;
    public String featuredIcon;
    public String featuredBackground;

    /**
     * No-arg constructor, so field initialisers such as saveVideo and showDistance apply.
     */
    public FeedItem() {
    }

    /**
     * Built once and then reused. String concatenation writes null parts as "null": type r_shortv,
     * id 42, name null and ownerId 7 give "r_shortv:42:null:7". Because of the cache, changing
     * those fields later does not change equals or hashCode.
     */
    private String getUniqueId() {
        if (this.uniqueId == null) {
            this.uniqueId = type + ":" + id + ":" + name + ":" + ownerId;
        }

        return this.uniqueId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain FeedItem.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Two items are equal exactly when their identity keys match; all other fields are
        // ignored.
        return TextUtils.equals(getUniqueId(), ((FeedItem) o).getUniqueId());
    }

    @Override
    public int hashCode() {

        return getUniqueId().hashCode();
    }

    public boolean isUnAvailable() {
        // The emptiness check is implied by the equals test; a null status is never unavailable.
        return !TextUtils.isEmpty(status)
                && TextUtils.equals(status, "0");
    }

    public boolean isSupportFormat() {
        // True for short-video type whatever the format, or for mp4 format whatever the type.
        return TYPE_SHORTV.equals(type) || FORMAT_MP4.equals(format);
    }

    @Override
    public String getStringType() {
        // The same test as isSupportFormat decides the label; every other item gets an empty
        // label.
        if (TYPE_SHORTV.equals(type) || FORMAT_MP4.equals(format)) {
            return "Video";
        }

        return "";
    }

    public PlayInfo getAppropriatePlayInfo() {
        // A cached pick with a url is returned without re-probing. A cached empty placeholder is
        // not kept, so the codec probing below can run again on a later call.
        if (this.appropriatePlayInfo == null || TextUtils.isEmpty(this.appropriatePlayInfo.url)) {

            PlayInfo playInfo = null;
            if (this.playList != null && !this.playList.isEmpty()) {
                // local file first, then h266 > av1 > h265 > h264
                int playListSize = this.playList.size();
                int vvcIndex = -1;
                int av1Index = -1;
                int h265Index = -1;
                int h264Index = -1;
                //遍历得到各个索引

                for (int index = 0; index < playListSize; index++) {
                    PlayInfo info = this.playList.get(index);
                    // Null entries are skipped and never take a codec slot.
                    if (info == null) {
                        continue;
                    }

                    if ("h264".equalsIgnoreCase(info.codec)) {
                        h264Index = index;
                    } else if ("h265".equalsIgnoreCase(info.codec)) {
                        h265Index = index;
                    } else if ("av1".equalsIgnoreCase(info.codec)) {
                        av1Index = index;
                    } else if ("h266".equalsIgnoreCase(info.codec)) {
                        vvcIndex = index;
                    } else if (!TextUtils.isEmpty(info.url) && new File(info.url).exists()) {
                        playInfo = info;
                        break;
                    }
                }

                // H.266 is tried first, and only when no local file was chosen.
                if (playInfo == null && vvcIndex != -1) {
                    PlayInfo info = this.playList.get(vvcIndex);
                    boolean isVvcSupport = false;
                    // The config is loaded before it is read, so the key reflects the stored
                    // settings.
                    ConfigManager.loadConfig();
                    ConfigBean config = ConfigManager.config;
                    byte[] h266KeyBytes = config != null ? config.getH266KeyBytes() : null;
                    //还没有从远端获取解码KEY时，也不支持
                    if (h266KeyBytes != null && h266KeyBytes.length > 0) {
                        int keyLength = h266KeyBytes.length;
                        try {
                            boolean loadSuc;
                            // the decoder keeps at most 100 key bytes
                            if (keyLength > 100) {
                                keyLength = 100;
                            }
                            // When c.a is already true, the key bytes and their length go straight
                            // into VVCDecoder.y and VVCDecoder.z; any exception from the copy is
                            // ignored.
                            if (c.a) {
                                try {
                                    System.arraycopy(h266KeyBytes, 0, VVCDecoder.y, 0, keyLength);
                                    VVCDecoder.z = keyLength;
                                } catch (Exception ignore) {
                                }
                                loadSuc = c.a;
                            } else {
                                // library not loaded yet, load it before passing the key
                                c.a = c.b_4.a();
                                try {
                                    System.arraycopy(h266KeyBytes, 0, VVCDecoder.y, 0, keyLength);
                                    VVCDecoder.z = keyLength;
                                } catch (Exception ignore) {
                                }
                                // nativeClassInit runs only when c.a became true after calling
                                // c.b_4.a().
                                if (c.a) {
                                    VVCDecoder.nativeClassInit();
                                }
                                loadSuc = c.a;
                            }
                            // vvcCheckLibrary must return without throwing for H.266 to count as
                            // supported; any Throwable from this block leaves it unsupported.
                            if (loadSuc) {
                                VVCDecoder.vvcCheckLibrary();
                                isVvcSupport = true;
                            }
                        } catch (Throwable e) {
                            isVvcSupport = false;
                        }
                    }

                    // Even with decoder support, an H.266 entry without a url is passed over.
                    if (isVvcSupport && info != null && !TextUtils.isEmpty(info.url)) {
                        playInfo = info;
                    }
                }

                // AV1 is tried next; it needs b_2.a() to return true and dav1dCheckLibrary not to
                // throw.
                if (playInfo == null && av1Index != -1) {
                    boolean isAv1Support = false;
                    try {
                        if (b_2.a()) {
                            Dav1dDecoder.dav1dCheckLibrary();
                            isAv1Support = true;
                        }
                    } catch (Throwable e) {
                        isAv1Support = false;
                    }

                    if (isAv1Support) {
                        PlayInfo av1Info = this.playList.get(av1Index);
                        if (av1Info != null && !TextUtils.isEmpty(av1Info.url)) {
                            // The chosen entry is stamped with this item's id. That changes the
                            // shared object inside playList, not a copy.
                            av1Info.id = this.id;
                            playInfo = av1Info;
                        }
                    }
                }

                // H.265 is tried only when nothing better was chosen.
                if (playInfo == null && h265Index != -1) {
                    //1、运行环境是否支持
                    if (!HashTagHelper.codecsScanned) {
                        HashTagHelper.codecsScanned = true;
                        try {
                            int numberCodecs = MediaCodecList.getCodecCount();
                            for (int i = 0; i < numberCodecs; i++) {
                                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                                // Only decoders matter; encoders are skipped.
                                if (info.isEncoder()) continue;
                                String codcName = info.getName();
                                //Nvidia wvc1 decoder codec name include "OMX.Nvidia.vc1.decode"
                                //Nvidia mjpeg decoder codec name include "OMX.Nvidia.mjpeg.decoder"
                                if ("OMX.Nvidia.vc1.decode".equals(codcName) ||
                                        "OMX.Nvidia.mjpeg.decoder".equals(codcName)) {
                                    continue;
                                }

                                String[] theseTypes = info.getSupportedTypes();
                                for (String theType : theseTypes) {
                                    if (theType.startsWith("video/avc")) {
                                        if (HashTagHelper.isUsableCodec(codcName)) {
                                            try {
                                                MediaCodecInfo.CodecProfileLevel[]
                                                        profileLevels = info.getCapabilitiesForType(theType).profileLevels;
                                                for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
                                                    int profile = profileLevel.profile;
                                                }
                                            } catch (Exception ignore) {
                                            }
                                        }
                                    } else if (theType.startsWith("video/hevc")) {
                                        // Only codecs that HashTagHelper.isUsableCodec accepts can
                                        // set the Main10 flag.
                                        if (HashTagHelper.isUsableCodec(codcName)) {
                                            try {
                                                MediaCodecInfo.CodecProfileLevel[]
                                                        profileLevels = info.getCapabilitiesForType(theType).profileLevels;
                                                for (MediaCodecInfo.CodecProfileLevel profileLevel : profileLevels) {
                                                    // The flag is set when any usable hevc decoder lists
                                                    // the HEVCProfileMain10 profile.
                                                    if (profileLevel.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10) {
                                                        HashTagHelper.hevcMain10Supported = true;
                                                    }
                                                }
                                            } catch (Exception ignore) {
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignore) {

                        }
                    }

                    //支持用h265时可以用
                    if (HashTagHelper.hevcMain10Supported) {
                        // H.265 is used only when some usable decoder listed the Main10 profile;
                        // otherwise the choice falls through to H.264.
                        if (h265Index != -1) {
                            PlayInfo h265Info = this.playList.get(h265Index);
                            if (h265Info != null) {
                                h265Info.id = this.id;
                            }
                            playInfo = h265Info != null ? h265Info : new PlayInfo("");
                        }
                    }
                }
                // H.264 is the last resort and is taken without any capability check.
                if (playInfo == null && h264Index != -1) {
                    PlayInfo h264Info = this.playList.get(h264Index);
                    if (h264Info != null) {
                        h264Info.id = this.id;
                    }
                    playInfo = h264Info;
                }
                // Any choice without a url is replaced by an empty placeholder, so the method
                // always returns an object and never null.
                if (playInfo == null || TextUtils.isEmpty(playInfo.url)) {
                    playInfo = new PlayInfo("");
                }
            } else {
                // A null or empty playList yields the placeholder directly.
                playInfo = new PlayInfo("");
            }
            // The cache is set even to a placeholder, but its empty url makes the next call pick
            // again.
            this.appropriatePlayInfo = playInfo;
        }

        return this.appropriatePlayInfo;
    }

    public PlayInfo getDefaultPlayInfo() {
        // Delegates to HashTagHelper.pickDefaultPlayInfo and reuses the result while its url is
        // non-empty.
        if (this.defaultPlayInfo == null
                || TextUtils.isEmpty(this.defaultPlayInfo.url)) {
            this.defaultPlayInfo = HashTagHelper.pickDefaultPlayInfo(this);
        }

        return this.defaultPlayInfo;
    }

    public String getLargeThumbnail() {
        // A cached poster counts as valid only with a url and a positive width and height;
        // otherwise it is picked again against the full screen size.
        if (this.largePosterInfo == null
                || TextUtils.isEmpty(this.largePosterInfo.url)
                || this.largePosterInfo.width <= 0
                || this.largePosterInfo.height <= 0) {
            int screenW = ActivityUtils.getScreenWidth();
            int screenH = ActivityUtils.getScreenHeight();
            // Without posters, an empty PosterInfo is cached, so the getter returns an empty
            // string rather than null.
            this.largePosterInfo = this.posterList != null && !this.posterList.isEmpty() ?
                    HashTagHelper.pickPoster(this.posterList, screenW, screenH, "") :
                    new PosterInfo();
        }

        return !TextUtils.isEmpty(this.largePosterInfo.url) ?
                this.largePosterInfo.url : "";
    }

    /**
     * Same caching rule as getLargeThumbnail, but it picks with the pub-page tag.
     */
    public String getLargePubPageThumbnail() {
        if (this.largePubPagePosterInfo == null
                || TextUtils.isEmpty(this.largePubPagePosterInfo.url)
                || this.largePubPagePosterInfo.width <= 0
                || this.largePubPagePosterInfo.height <= 0) {
            //大尺寸封面
            int screenW = ActivityUtils.getScreenWidth();
            int screenH = ActivityUtils.getScreenHeight();
            this.largePubPagePosterInfo = this.posterList != null && !this.posterList.isEmpty() ?
                    HashTagHelper.pickPoster(this.posterList, screenW, screenH, TYPE_POST_INFO_PUBPAGE)
                    : new PosterInfo();
        }

        return !TextUtils.isEmpty(this.largePubPagePosterInfo.url) ?
                this.largePubPagePosterInfo.url : "";
    }

    public String getSmallThumbnail() {
        if (this.smallPosterInfo == null
                || TextUtils.isEmpty(this.smallPosterInfo.url)
                || this.smallPosterInfo.width <= 0
                || this.smallPosterInfo.height <= 0) {
            // The target is a square one third of the screen width on each side; both values come
            // from the width. A 1080px-wide screen gives 360x360.
            int screenW = ActivityUtils.getScreenWidth() / 3;
            int screenH = ActivityUtils.getScreenWidth() / 3;
            this.smallPosterInfo = this.posterList != null && !this.posterList.isEmpty() ?
                    HashTagHelper.pickPoster(this.posterList, screenW, screenH, TYPE_POST_INFO_PUBPAGE)
                    : new PosterInfo();
        }

        return !TextUtils.isEmpty(this.smallPosterInfo.url) ?
                this.smallPosterInfo.url : "";
    }

    public String getSmallDynamicThumbnail() {
        if (this.smallDynamicPosterInfo == null
                || TextUtils.isEmpty(this.smallDynamicPosterInfo.url)
                || this.smallDynamicPosterInfo.width <= 0
                || this.smallDynamicPosterInfo.height <= 0) {
            //小尺寸动态封面
            int screenW = ActivityUtils.getScreenWidth() / 3;
            int screenH = ActivityUtils.getScreenWidth() / 3;
            // Dynamic variant taken from gifPosterList through pickIcon, with the same
            // one-third-width square target.
            this.smallDynamicPosterInfo = this.gifPosterList != null && !this.gifPosterList.isEmpty() ?
                    HashTagHelper.pickIcon(this.gifPosterList, screenW, screenH) :
                    new PosterInfo();
        }

        return !TextUtils.isEmpty(this.smallDynamicPosterInfo.url) ?
                this.smallDynamicPosterInfo.url : "";
    }

    public String getFeedCover() {
        if (this.cardFeedPosterInfo == null
                || TextUtils.isEmpty(this.cardFeedPosterInfo.url)
                || this.cardFeedPosterInfo.width <= 0
                || this.cardFeedPosterInfo.height <= 0) {
            //封面
            int screenW = ActivityUtils.dp(98);
            int screenH = ActivityUtils.dp(137);
            this.cardFeedPosterInfo =
                    HashTagHelper.pickPoster(this.posterList, screenW, screenH, TYPE_POST_INFO_PUBPAGE);
        }

        return !TextUtils.isEmpty(this.cardFeedPosterInfo.url) ? this.cardFeedPosterInfo.url : "";
    }

    public String getFeedDynamicCover() {
        if (this.cardFeedDynamicPosterInfo == null
                || TextUtils.isEmpty(this.cardFeedDynamicPosterInfo.url)
                || this.cardFeedDynamicPosterInfo.width <= 0
                || this.cardFeedDynamicPosterInfo.height <= 0) {
            //封面
            int screenW = ActivityUtils.dp(98);
            int screenH = ActivityUtils.dp(137);
            // Same card target, but picked from gifPosterList for the animated cover.
            this.cardFeedDynamicPosterInfo =
                    HashTagHelper.pickPoster(this.gifPosterList, screenW, screenH, TYPE_POST_INFO_PUBPAGE);
        }

        return !TextUtils.isEmpty(this.cardFeedDynamicPosterInfo.url) ? this.cardFeedDynamicPosterInfo.url : "";
    }

    public String getNearByThumbnail() {
        if (this.nearbyFeedPosterInfo == null
                || TextUtils.isEmpty(this.nearbyFeedPosterInfo.url)
                || this.nearbyFeedPosterInfo.width <= 0
                || this.nearbyFeedPosterInfo.height <= 0) {

            // Nearby covers are picked by HashTagHelper.pickNearbyPoster without a target size.
            this.nearbyFeedPosterInfo =
                    HashTagHelper.pickNearbyPoster(this.posterList);
        }

        return !TextUtils.isEmpty(this.nearbyFeedPosterInfo.url) ? this.nearbyFeedPosterInfo.url : "";
    }

    public String getNearByDynamicThumbnail() {
        if (this.nearbyFeedDynamicPosterInfo == null
                || TextUtils.isEmpty(this.nearbyFeedDynamicPosterInfo.url)
                || this.nearbyFeedDynamicPosterInfo.width <= 0
                || this.nearbyFeedDynamicPosterInfo.height <= 0) {
            //封面
            this.nearbyFeedDynamicPosterInfo = HashTagHelper.pickNearbyPoster(this.gifPosterList);
        }

        return !TextUtils.isEmpty(this.nearbyFeedDynamicPosterInfo.url) ? this.nearbyFeedDynamicPosterInfo.url : "";
    }

    public String getIcon() {
        // With no redirect there is nothing to pick from, so the icon is an empty string and the
        // cache stays untouched.
        if (this.redirect == null) {
            return "";
        }

        if (this.iconPosterInfo == null
                || TextUtils.isEmpty(this.iconPosterInfo.url)
                || this.iconPosterInfo.width <= 0
                || this.iconPosterInfo.height <= 0) {
            //封面
            int screenW = ActivityUtils.dp(16);
            int screenH = ActivityUtils.dp(16);
            this.iconPosterInfo =
                    HashTagHelper.pickIcon(this.redirect.posterList, screenW, screenH);
        }

        return !TextUtils.isEmpty(this.iconPosterInfo.url) ? this.iconPosterInfo.url : "";
    }

    public String getSpecificListJson() {
        // A new Gson is made on each call; Gson writes a null list as the text "null".
        return new Gson().toJson(this.specificList);
    }

    public boolean isShowDistance() {
        return showDistance;
    }

    /**
     * 近距离距离显示 逻辑
     */
    public String getLocationDistance() {
        // Missing or empty text returns "0" without parsing.
        if (TextUtils.isEmpty(locationDistance)) {
            return "0";
        }
        double distance = 0;
        try {
            // Unparseable text leaves distance at 0, which the steps below turn into "0.1".
            distance = Double.parseDouble(locationDistance);
        } catch (Exception e) {

        }
        // Any positive distance up to 0.1 shows as "0.1"; for example, "0.05" returns "0.1".
        if (distance <= 0.1 && distance > 0) {
            return "0.1";
        }

        // Rounds half up to at most one decimal: "2.34" becomes "2.3", "2.36" becomes "2.4", and
        // "3" stays "3".
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // The rounded text replaces the stored value, so later calls and the parcel see "2.3"
        // rather than "2.34".
        locationDistance = decimalFormat.format(distance);
        // A result of "0", as from the text "0" or from unparseable input, is shown as "0.1". Only
        // a missing or empty value returns "0".
        if ("0".equals(locationDistance)) {
            return "0.1";
        }
        return locationDistance;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first; the Parcel constructor reads it back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.desc);
        dest.writeString(this.format);
        dest.writeInt(this.duration);
        dest.writeString(this.language);
        dest.writeString(this.status);
        dest.writeInt(this.allowReuseAudio);
        dest.writeInt(this.allowDuet);
        dest.writeString(this.duetVideoId);
        // writeTypedList records null lists, so createTypedArrayList gives back null for them
        // rather than an empty list.
        dest.writeTypedList(this.specificList);
        // Booleans are written as one byte each: 1 for true, 0 for false.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeString(this.ownerAvatar);
        dest.writeLong(this.viewCount);
        dest.writeLong(this.likeCount);
        dest.writeLong(this.wShareCount);
        dest.writeLong(this.commentCount);
        dest.writeLong(this.downloadCount);
        dest.writeInt(this.verifyStatus);
        dest.writeInt(this.viewPrivacy);
        dest.writeString(this.debugInfo);
        dest.writeString(this.attachContent);
        dest.writeString(this.shootId);
        dest.writeParcelable(this.ctaInfo, flags);
        dest.writeParcelable(this.publisher, flags);
        dest.writeParcelable(this.audio, flags);
        dest.writeTypedList(this.playList);
        dest.writeTypedList(this.downloadList);
        dest.writeTypedList(this.posterList);
        dest.writeTypedList(this.gifPosterList);
        dest.writeTypedList(this.effectList);
        dest.writeParcelable(this.carouselAdsInfo, flags);
        dest.writeParcelable(this.redirect, flags);
        dest.writeParcelable(this.badgesLabel, flags);
        dest.writeParcelable(this.template, flags);
        // The cached key is written even when it is still null; the reader then builds it again on
        // first use.
        dest.writeString(this.uniqueId);
        dest.writeString(this.requestId);
        dest.writeString(this.notificationCid);
        dest.writeByte(this.notificationReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.saveVideo ? (byte) 1 : (byte) 0);
        // Cached picks are written too, so the restored item keeps the same stream and posters
        // without probing codecs again.
        dest.writeParcelable(this.appropriatePlayInfo, flags);
        dest.writeParcelable(this.defaultPlayInfo, flags);
        dest.writeParcelable(this.largePosterInfo, flags);
        dest.writeParcelable(this.largePubPagePosterInfo, flags);
        dest.writeParcelable(this.smallPosterInfo, flags);
        dest.writeParcelable(this.smallDynamicPosterInfo, flags);
        dest.writeParcelable(this.cardFeedPosterInfo, flags);
        dest.writeParcelable(this.cardFeedDynamicPosterInfo, flags);
        dest.writeParcelable(this.nearbyFeedPosterInfo, flags);
        dest.writeParcelable(this.nearbyFeedDynamicPosterInfo, flags);
        dest.writeParcelable(this.iconPosterInfo, flags);
        dest.writeByte(this.carouselAdsDisabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.queryId);
        dest.writeString(this.locationDistance);
        dest.writeByte(this.showDistance ? (byte) 1 : (byte) 0);
        dest.writeLong(this.uploadTime);
        dest.writeInt(this.pin);
        dest.writeInt(this.favourite);
        dest.writeInt(this.commentPrivacy);
        dest.writeString(featuredName);
        dest.writeString(featuredIcon);
        dest.writeString(featuredBackground);
    }

    public FeedItem(Parcel in) {
        // Fields must be read in exactly the order writeToParcel wrote them; any change on one
        // side has to be made on the other.
        super(in);
        this.desc = in.readString();
        this.format = in.readString();
        this.duration = in.readInt();
        this.language = in.readString();
        this.status = in.readString();
        this.allowReuseAudio = in.readInt();
        this.allowDuet = in.readInt();
        this.duetVideoId = in.readString();
        // Typed lists are rebuilt through each element type's CREATOR.
        this.specificList = in.createTypedArrayList(UploadSpecificBean.CREATOR);
        this.liked = in.readByte() != 0;
        this.ownerId = in.readString();
        this.ownerName = in.readString();
        this.ownerAvatar = in.readString();
        this.viewCount = in.readLong();
        this.likeCount = in.readLong();
        this.wShareCount = in.readLong();
        this.commentCount = in.readLong();
        this.downloadCount = in.readLong();
        this.verifyStatus = in.readInt();
        this.viewPrivacy = in.readInt();
        this.debugInfo = in.readString();
        this.attachContent = in.readString();
        this.shootId = in.readString();
        // Each nested object is read with its own class loader so the right Parcelable type is
        // found.
        this.ctaInfo = in.readParcelable(CtaInfo.class.getClassLoader());
        this.publisher = in.readParcelable(PublisherBean.class.getClassLoader());
        this.audio = in.readParcelable(AudioBean.class.getClassLoader());
        this.playList = in.createTypedArrayList(PlayInfo.CREATOR);
        this.downloadList = in.createTypedArrayList(DownInfo.CREATOR);
        this.posterList = in.createTypedArrayList(PosterInfo.CREATOR);
        this.gifPosterList = in.createTypedArrayList(PosterInfo.CREATOR);
        this.effectList = in.createTypedArrayList(EffectBean.CREATOR);
        this.carouselAdsInfo = in.readParcelable(CarouselAdsInfoBean.class.getClassLoader());
        this.redirect = in.readParcelable(RedirectBean.class.getClassLoader());
        this.badgesLabel = in.readParcelable(BadgesLabelBean.class.getClassLoader());
        this.template = in.readParcelable(CameraTemplate.class.getClassLoader());
        this.uniqueId = in.readString();
        this.requestId = in.readString();
        this.notificationCid = in.readString();
        this.notificationReply = in.readByte() != 0;
        this.saveVideo = in.readByte() != 0;
        // Restored caches are used as they are while they still have a url; the getters do not
        // check them again.
        this.appropriatePlayInfo = in.readParcelable(PlayInfo.class.getClassLoader());
        this.defaultPlayInfo = in.readParcelable(PlayInfo.class.getClassLoader());
        this.largePosterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        this.largePubPagePosterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        this.smallPosterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        this.smallDynamicPosterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        this.cardFeedPosterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        this.cardFeedDynamicPosterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        this.nearbyFeedPosterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        this.nearbyFeedDynamicPosterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        this.iconPosterInfo = in.readParcelable(PosterInfo.class.getClassLoader());
        this.carouselAdsDisabled = in.readByte() != 0;
        this.queryId = in.readString();
        this.locationDistance = in.readString();
        this.showDistance = in.readByte() != 0;
        this.uploadTime = in.readLong();
        this.pin = in.readInt();
        this.favourite = in.readInt();
        this.commentPrivacy = in.readInt();
        this.featuredName = in.readString();
        this.featuredIcon = in.readString();
        this.featuredBackground = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * Parcelable factory that rebuilds items through the Parcel constructor and makes typed arrays
     * for bulk reads.
     */
    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel source) {
            return new FeedItem(source);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
