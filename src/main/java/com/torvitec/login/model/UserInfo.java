/*
 * Holds a signed-in user's profile, account state and feature flags, and moves it between three
 * forms: a JSON string read by parse and written by toJson, a Parcel written by writeToParcel and
 * read by the Parcel constructor, and in-place updates through sync. Many flags are ints where
 * only the value 1 counts as true in the is-getters, while hideBirthday and verified are strings
 * compared with "on" and "1". The JSON keys and the Parcel field order must stay in step across
 * each pair of methods, or a round trip loses or shifts values.
 */
package com.torvitec.login.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class UserInfo implements Parcelable {

    /**
     * Parcelable factory the platform uses to rebuild instances; it delegates to the Parcel
     * constructor, so field order is fixed there.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    private static final String TAG = UserInfo.class.getSimpleName();
    private int allowChat;
    private String avatar;
    private String avatarDecoration;
    private String avatarHigh;
    private String badge;
    private String birthday;
    private String chatGroupId;
    private int chatGroupRequesting;
    private String country;
    private long createTime;
    private String disabledReason;
    /**
     * Defaults to 1 so that a new object and JSON without the key agree; parse passes the same
     * default of 1 to optInt.
     */
    private int downloadVideos = 1;
    private String email;
    private String event;
    private boolean firstLogin;
    private String gender;
    private String hideBirthday;
    private String id;
    private String imid;
    private String introduction;
    private String linkPhone;
    private String medal;
    /**
     * Starts true; parse reads it as an int defaulting to 1 and toJson writes it back as 1 or 0,
     * so a missing key keeps it true.
     */
    private boolean mandatoryGenderAndDOB = true;
    private String name;
    private String phoneNumber;
    private int privateAccount;
    private int proAccount;
    private int reported;
    private String reportedReason;
    /**
     * Same default of 1 as downloadVideos, matched by the default passed to optInt in parse.
     */
    private int showLikeList = 1;
    private String takaid;
    private long tidCanModifyTime;
    private int tidUpdateInterval;
    private long tidUpdateTime;
    private String token;
    private String type;
    private String verified;

    private int analyticsOpen;
    private int liveOpen;
    private int liveEntryOpen;
    private int disabled;
    private int isSupportPoolDebug;

    /**
     * Returns null for a null or empty string and for text that fails to parse as a JSON object,
     * logging the exception in that case; otherwise every field is filled, with missing string
     * keys becoming empty strings and missing numbers becoming 0 unless a default is passed.
     */
    public static UserInfo parse(String data) {
        UserInfo userInfo;
        try {
            if (!TextUtils.isEmpty(data)) {
                userInfo = new UserInfo();
                JSONObject inputObject = new JSONObject(data);
                // A missing key gives false, so only an explicit true marks a first login.
                userInfo.firstLogin = inputObject.optBoolean("first_login");
                userInfo.createTime = inputObject.optLong("createTime");
                userInfo.type = inputObject.optString("type");
                // The token comes from "token" when present, else from "auth"; with neither key it
                // stays null, and toJson then returns null for this object.
                if (inputObject.has("token")) {
                    userInfo.token = inputObject.optString("token");
                } else if (inputObject.has("auth")) {
                    userInfo.token = inputObject.optString("auth");
                }
                userInfo.id = inputObject.optString("id");
                userInfo.imid = inputObject.optString("imid");
                userInfo.takaid = inputObject.optString("takaid");
                userInfo.avatar = inputObject.optString("avatar");
                userInfo.name = inputObject.optString("name");
                userInfo.birthday = inputObject.optString("birthday");
                userInfo.gender = inputObject.optString("gender");
                userInfo.country = inputObject.optString("country");
                userInfo.introduction = inputObject.optString("introduction");
                userInfo.verified = inputObject.optString("verified");
                userInfo.hideBirthday = inputObject.optString("hide_birthday");
                userInfo.email = inputObject.optString("email");
                userInfo.phoneNumber = inputObject.optString("phone_number");
                userInfo.tidUpdateTime = inputObject.optLong("tid_update_time");
                userInfo.tidCanModifyTime = inputObject.optLong("tid_can_modify");
                userInfo.tidUpdateInterval = inputObject.optInt("update_interval");
                userInfo.privateAccount = inputObject.optInt("privateAccount");
                // These two pass 1 as the fallback, so a missing key yields 1 rather than the 0
                // the other ints get.
                userInfo.downloadVideos = inputObject.optInt("downloadVideos", 1);
                userInfo.showLikeList = inputObject.optInt("showLikeList", 1);
                userInfo.disabled = inputObject.optInt("disabled");
                userInfo.reported = inputObject.optInt("reported");
                userInfo.disabledReason = inputObject.optString("disabled_reason");
                userInfo.reportedReason = inputObject.optString("reported_reason");
                userInfo.avatarDecoration = inputObject.optString("avatar_decoration");
                userInfo.badge = inputObject.optString("badge");
                userInfo.event = inputObject.optString("event");
                userInfo.allowChat = inputObject.optInt("allowChat");
                userInfo.proAccount = inputObject.optInt("pro_account");
                userInfo.analyticsOpen = inputObject.optInt("analytics_open");
                userInfo.liveOpen = inputObject.optInt("live_open");
                userInfo.liveEntryOpen = inputObject.optInt("live_entry_open");
                userInfo.linkPhone = inputObject.optString("linkPhone");
                userInfo.avatarHigh = inputObject.optString("avatar_high");
                userInfo.medal = inputObject.optString("medal");
                userInfo.chatGroupId = inputObject.optString("chatGroupId");
                userInfo.chatGroupRequesting = inputObject.optInt("isChatGroupRequesting");
                // A missing key gives 1 and so true; only an explicit 0 gives false, and any other
                // nonzero int also gives true.
                userInfo.mandatoryGenderAndDOB = inputObject.optInt("mandatoryGenderAndDOB", 1) != 0;
                userInfo.isSupportPoolDebug = inputObject.optInt("isSupportPoolDebug");
                return userInfo;
            }
        } catch (Exception e) {
            Log.e(TAG, "parse json to UserInfo error", e);
        }
        // Reached both for empty input and after a caught exception, so callers get null either
        // way and cannot tell the two apart.
        userInfo = null;
        return userInfo;
    }

    public UserInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other misreads every value after it.
     */
    public UserInfo(Parcel in) {
        // Booleans travel as a single byte, 1 for true and 0 for false.
        firstLogin = in.readByte() != 0;
        createTime = in.readLong();
        type = in.readString();
        token = in.readString();
        id = in.readString();
        imid = in.readString();
        takaid = in.readString();
        avatar = in.readString();
        name = in.readString();
        birthday = in.readString();
        gender = in.readString();
        country = in.readString();
        introduction = in.readString();
        verified = in.readString();
        hideBirthday = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        tidUpdateTime = in.readLong();
        tidCanModifyTime = in.readLong();
        tidUpdateInterval = in.readInt();
        privateAccount = in.readInt();
        downloadVideos = in.readInt();
        showLikeList = in.readInt();
        disabled = in.readInt();
        reported = in.readInt();
        disabledReason = in.readString();
        reportedReason = in.readString();
        avatarDecoration = in.readString();
        badge = in.readString();
        event = in.readString();
        allowChat = in.readInt();
        proAccount = in.readInt();
        analyticsOpen = in.readInt();
        liveOpen = in.readInt();
        liveEntryOpen = in.readInt();
        linkPhone = in.readString();
        avatarHigh = in.readString();
        medal = in.readString();
        chatGroupId = in.readString();
        chatGroupRequesting = in.readInt();
        mandatoryGenderAndDOB = in.readByte() != 0;
        isSupportPoolDebug = in.readInt();
    }

    public int getAllowChat() {
        return allowChat;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarDecoration() {
        return avatarDecoration;
    }

    public String getAvatarHigh() {
        return avatarHigh;
    }

    public String getBadge() {
        return badge;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public int getChatGroupRequesting() {
        return chatGroupRequesting;
    }

    public String getCountry() {
        return country;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDisabledReason() {
        return disabledReason;
    }

    public int getDownloadVideos() {
        return downloadVideos;
    }

    public String getEmail() {
        return email;
    }

    public String getEvent() {
        return event;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getImid() {
        return imid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getMedal() {
        return medal;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getPrivateAccount() {
        return privateAccount;
    }

    public String getReportedReason() {
        return reportedReason;
    }

    public int getShowLikeList() {
        return showLikeList;
    }

    public String getTakaid() {
        return takaid;
    }

    public long getTidCanModifyTime() {
        return tidCanModifyTime;
    }

    public int getTidUpdateInterval() {
        return tidUpdateInterval;
    }

    public long getTidUpdateTime() {
        return tidUpdateTime;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    /**
     * Like the other int-backed flags here, only exactly 1 is true; 0, 2 or -1 all give false.
     */
    public boolean isAnalyticsOpen() {
        return analyticsOpen == 1;
    }

    public boolean isLiveOpen() {
        return liveOpen == 1;
    }

    public boolean isLiveEntryOpen() {
        return liveEntryOpen == 1;
    }

    public boolean isDisabled() {
        return disabled == 1;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    /**
     * Exact, case-sensitive match; "ON", "true", an empty string or null all give false.
     */
    public boolean isHideBirthday() {
        return "on".equals(hideBirthday);
    }

    public boolean isMandatoryGenderAndDOB() {
        return mandatoryGenderAndDOB;
    }

    public boolean isProAccount() {
        return proAccount == 1;
    }

    public boolean isReported() {
        return reported == 1;
    }

    public boolean isSupportPoolDebug() {
        return isSupportPoolDebug == 1;
    }

    /**
     * True only for the string "1"; a null or empty value, or "true", gives false.
     */
    public boolean isVerified() {
        return "1".equals(verified);
    }

    public void setAllowChat(int allowChat) {
        this.allowChat = allowChat;
    }

    public void setAnalyticsOpen(int analyticsOpen) {
        this.analyticsOpen = analyticsOpen;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarDecoration(String avatarDecoration) {
        this.avatarDecoration = avatarDecoration;
    }

    public void setAvatarHigh(String avatarHigh) {
        this.avatarHigh = avatarHigh;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public void setChatGroupRequesting(int chatGroupRequesting) {
        this.chatGroupRequesting = chatGroupRequesting;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public void setDisabledReason(String disabledReason) {
        this.disabledReason = disabledReason;
    }

    public void setDownloadVideos(int downloadVideos) {
        this.downloadVideos = downloadVideos;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHideBirthday(String hideBirthday) {
        this.hideBirthday = hideBirthday;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public void setMandatoryGenderAndDOB(boolean mandatoryGenderAndDOB) {
        this.mandatoryGenderAndDOB = mandatoryGenderAndDOB;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPrivateAccount(int privateAccount) {
        this.privateAccount = privateAccount;
    }

    public void setProAccount(int proAccount) {
        this.proAccount = proAccount;
    }

    public void setReported(int reported) {
        this.reported = reported;
    }

    public void setReportedReason(String reportedReason) {
        this.reportedReason = reportedReason;
    }

    public void setShowLikeList(int showLikeList) {
        this.showLikeList = showLikeList;
    }

    /**
     * Sets the int behind isSupportPoolDebug, so pass 1 to turn it on.
     */
    public void setSupportPoolDebug(int supportPoolDebug) {
        isSupportPoolDebug = supportPoolDebug;
    }

    public void setTakaid(String takaid) {
        this.takaid = takaid;
    }

    public void setTidCanModifyTime(long tidCanModifyTime) {
        this.tidCanModifyTime = tidCanModifyTime;
    }

    public void setTidUpdateInterval(int tidUpdateInterval) {
        this.tidUpdateInterval = tidUpdateInterval;
    }

    public void setTidUpdateTime(long tidUpdateTime) {
        this.tidUpdateTime = tidUpdateTime;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    /**
     * 用info中的值覆盖当前值，
     * {@link UserInfo#firstLogin}、{@link UserInfo#createTime}、{@link UserInfo#type}、{@link UserInfo#token}保持不变。
     * 其中{@link UserInfo#id}、{@link UserInfo#imid}如果为空则不替换。
     *
     * @param info 要合并的userInfo
     * @return 合并好的userInfo
     */
    public UserInfo sync(UserInfo info) {
        // A null argument leaves this object unchanged and still returns it, so calls can be
        // chained either way.
        if (null != info) {
            //如果不存在则不替换
            if (!TextUtils.isEmpty(info.id)) {
                this.id = info.id;
            }
            if (!TextUtils.isEmpty(info.imid)) {
                this.imid = info.imid;
            }
            // From here every field is copied as is, so empty or null values in info do overwrite
            // this object's values; only id and imid above are guarded.
            this.takaid = info.takaid;
            this.avatar = info.avatar;
            this.name = info.name;
            this.birthday = info.birthday;
            this.gender = info.gender;
            this.country = info.country;
            this.introduction = info.introduction;
            this.verified = info.verified;
            this.hideBirthday = info.hideBirthday;
            this.email = info.email;
            this.phoneNumber = info.phoneNumber;
            this.tidUpdateTime = info.tidUpdateTime;
            this.tidCanModifyTime = info.tidCanModifyTime;
            this.tidUpdateInterval = info.tidUpdateInterval;
            this.privateAccount = info.privateAccount;
            this.downloadVideos = info.downloadVideos;
            this.showLikeList = info.showLikeList;
            this.disabled = info.disabled;
            this.reported = info.reported;
            this.disabledReason = info.disabledReason;
            this.reportedReason = info.reportedReason;
            this.avatarDecoration = info.avatarDecoration;
            this.badge = info.badge;
            this.event = info.event;
            this.allowChat = info.allowChat;
            this.proAccount = info.proAccount;
            this.analyticsOpen = info.analyticsOpen;
            this.liveOpen = info.liveOpen;
            this.liveEntryOpen = info.liveEntryOpen;
            this.linkPhone = info.linkPhone;
            this.avatarHigh = info.avatarHigh;
            this.medal = info.medal;
            this.chatGroupId = info.chatGroupId;
            this.chatGroupRequesting = info.chatGroupRequesting;
            // Copied like the rest, so info's value replaces this one even when info came from
            // JSON that lacked the key and fell back to true.
            this.mandatoryGenderAndDOB = info.mandatoryGenderAndDOB;
            this.isSupportPoolDebug = info.isSupportPoolDebug;
        }
        return this;
    }

    /**
     * Returns null unless both token and id are non-empty, so a parsed object that had neither
     * "token" nor "auth" cannot be written out; errors while building the object are logged and
     * also give null.
     */
    public String toJson() {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(id))
            return null;
        JSONObject object = new JSONObject();
        try {
            // Keys mirror those read in parse, and the token is always written under "token" even
            // if it was read from "auth", so a later parse finds it through the first branch.
            object.put("first_login", firstLogin);
            object.put("createTime", createTime);
            object.put("type", type);
            object.put("token", token);
            object.put("id", id);
            object.put("imid", imid);
            object.put("takaid", takaid);
            object.put("avatar", avatar);
            object.put("name", name);
            object.put("birthday", birthday);
            object.put("gender", gender);
            object.put("country", country);
            object.put("introduction", introduction);
            object.put("verified", verified);
            object.put("hide_birthday", hideBirthday);
            object.put("email", email);
            object.put("phone_number", phoneNumber);
            object.put("tid_update_time", tidUpdateTime);
            object.put("tid_can_modify", tidCanModifyTime);
            object.put("update_interval", tidUpdateInterval);
            object.put("privateAccount", privateAccount);
            object.put("downloadVideos", downloadVideos);
            object.put("showLikeList", showLikeList);
            object.put("disabled", disabled);
            object.put("reported", reported);
            object.put("disabled_reason", disabledReason);
            object.put("reported_reason", reportedReason);
            object.put("avatar_decoration", avatarDecoration);
            object.put("badge", badge);
            object.put("event", event);
            object.put("allowChat", allowChat);
            object.put("pro_account", proAccount);
            object.put("analytics_open", analyticsOpen);
            object.put("live_open", liveOpen);
            object.put("live_entry_open", liveEntryOpen);
            object.put("linkPhone", linkPhone);
            object.put("avatar_high", avatarHigh);
            object.put("medal", medal);
            object.put("chatGroupId", chatGroupId);
            object.put("isChatGroupRequesting", chatGroupRequesting);
            // Written as 1 or 0 rather than a boolean because parse reads this key with optInt, so
            // the same value comes back.
            object.put("mandatoryGenderAndDOB", mandatoryGenderAndDOB ? 1 : 0);
            object.put("isSupportPoolDebug", isSupportPoolDebug);
            return object.toString();
        } catch (Exception e) {
            Log.e(TAG, "UserInfo.Extra to json error", e);
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the Parcel layout and must match the Parcel constructor field by
        // field, including the single-byte booleans at the start and near the end.
        dest.writeByte((byte) (firstLogin ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeString(type);
        dest.writeString(token);
        dest.writeString(id);
        dest.writeString(imid);
        dest.writeString(takaid);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(birthday);
        dest.writeString(gender);
        dest.writeString(country);
        dest.writeString(introduction);
        dest.writeString(verified);
        dest.writeString(hideBirthday);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeLong(tidUpdateTime);
        dest.writeLong(tidCanModifyTime);
        dest.writeInt(tidUpdateInterval);
        dest.writeInt(privateAccount);
        dest.writeInt(downloadVideos);
        dest.writeInt(showLikeList);
        dest.writeInt(disabled);
        dest.writeInt(reported);
        dest.writeString(disabledReason);
        dest.writeString(reportedReason);
        dest.writeString(avatarDecoration);
        dest.writeString(badge);
        dest.writeString(event);
        dest.writeInt(allowChat);
        dest.writeInt(proAccount);
        dest.writeInt(analyticsOpen);
        dest.writeInt(liveOpen);
        dest.writeInt(liveEntryOpen);
        dest.writeString(linkPhone);
        dest.writeString(avatarHigh);
        dest.writeString(medal);
        dest.writeString(chatGroupId);
        dest.writeInt(chatGroupRequesting);
        dest.writeByte((byte) (mandatoryGenderAndDOB ? 1 : 0));
        dest.writeInt(isSupportPoolDebug);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }
}
