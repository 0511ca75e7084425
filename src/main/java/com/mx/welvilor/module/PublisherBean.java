/*
 * User profile for a publisher, parsed by Gson from JSON in which SerializedName renames many
 * keys, and passed between components in a Parcel. Most flags are int codes that the boolean
 * helpers read; hideBirthday is a text switch instead. writeToParcel and the Parcel constructor
 * list every field in one order after the base bean's fields, so the two must always change
 * together.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PublisherBean extends BaseBean {

    /* Constants for {@link PublisherBean#followState}. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowState {
        int UN_FOLLOWED = 0;
        int FOLLOWING = 1;
        int REQUESTING = 2;
    }

    public String avatar;
    public String birthday;
    public String gender;
    public String country;
    public String introduction;
    /**
     * privateAccount, downloadVideos and showLikeList are int codes, and their helpers below treat
     * only exactly 1 as true.
     */
    public int privateAccount;
    public int downloadVideos;
    public int showLikeList;
    public int allowChat;
    @SerializedName("hide_birthday")
    public String hideBirthday;
    @SerializedName("email")
    public String email;
    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("total_like")
    public long beLikedCount;
    @SerializedName("follower")
    public long followerCount;
    @SerializedName("following")
    public long followingCount;
    /**
     * Holds the FollowState codes, read from the JSON key is_follow.
     */
    @SerializedName("is_follow")
    public int followState;
    /**
     * Read from the JSON key is_fan; isFan treats only 1 as true.
     */
    @SerializedName("is_fan")
    public int fanState;

    public int friendState;
    public int verified;
    /**
     * Read from the JSON key takaid; PublisherWrapper compares users by this value, not by id.
     */
    @SerializedName("takaid")
    public String takaId;
    @SerializedName("imid")
    public String imId;

    //好友推荐.
    @SerializedName("follow_suggest_open")
    public int followSuggestState;

    @SerializedName("tid_update_time")
    public long tidUpdateTime;

    @SerializedName("tid_can_modify")
    public long tidCanModifyTime;

    @SerializedName("update_interval")
    public int tidUpdateInterval;

    public long audience;
    public int inlive;

    /**
     * Two-way code read by isBlocked and blockedMe.
     */
    public int blocked;
    public int disabled;
    public int reported;

    @SerializedName("disabled_reason")
    public String disabledReason;

    @SerializedName("reported_reason")
    public String reportedReason;

    @SerializedName("avatar_decoration")
    public String avatarDecoration;

    @SerializedName("badge")
    public BadgeBean badgeBean;

    public RedirectBean event;

    public int recentState;

    @SerializedName("isShowedInterests")
    public int showedInterests;

    public String linkPhone;

    @SerializedName("avatar_high")
    public String avatarHigh;

    @SerializedName("medal")
    public MedalBean medalBean;

    public long liveConfig;

    public boolean isPrivateAccount() {
        return privateAccount == 1;
    }

    public boolean allowDownloadVideos() {
        return downloadVideos == 1;
    }

    public boolean allowShowLikeList() {
        return showLikeList == 1;
    }

    public boolean isFan() {
        return fanState == 1;
    }

    public boolean isHideBirthday() {
        // Case-insensitive: "on", "ON" and "On" all hide the birthday, while null or any other
        // text, such as "off", shows it.
        String lowcase = hideBirthday == null ? null : hideBirthday.toLowerCase();
        return "on".equals(lowcase);
    }

    public boolean isInLive() {
        return inlive == 1;
    }

    public boolean isBlocked() {
        // Together with blockedMe this reads blocked as a code: 0 matches neither, 1 only
        // blockedMe, 2 only isBlocked, and 3 both.
        return blocked == 2 || blocked == 3;
    }

    public boolean blockedMe() {
        return blocked == 1 || blocked == 3;
    }

    public PublisherBean() {
    }

    /**
     * Leaves every other field at its Java default, so counts and codes are 0 (not followed, not
     * verified) and strings are null; name is set on the base bean's field.
     */
    public PublisherBean(String id, String nick, String avatar) {
        this.id = id;
        this.name = nick;
        this.avatar = avatar;
    }

    public boolean isVerified() {
        return verified == 1;
    }

    /**
     * Same as the short constructor, plus the verified, privacy and decoration values.
     */
    public PublisherBean(String id, String nick, String avatar, int verified, int privateAccount, String avatarDecoration) {
        this.id = id;
        this.name = nick;
        this.avatar = avatar;
        this.verified = verified;
        this.privateAccount = privateAccount;
        this.avatarDecoration = avatarDecoration;
    }

    public String getBadgeJson() {
        // Creates a new Gson on each call; a null badge gives the JSON text "null".
        return new Gson().toJson(badgeBean);
    }

    public String getEventJson() {
        // Works like getBadgeJson, so a null event also gives "null".
        return new Gson().toJson(event);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields come first and are read by super(in) in the Parcel constructor. Every field
        // below must be read there in exactly this order and with the same type (int, long, String
        // or Parcelable), or each later field receives the wrong value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.avatar);
        dest.writeString(this.birthday);
        dest.writeString(this.gender);
        dest.writeString(this.country);
        dest.writeString(this.introduction);
        dest.writeInt(this.privateAccount);
        dest.writeInt(this.downloadVideos);
        dest.writeInt(this.showLikeList);
        dest.writeInt(this.allowChat);
        dest.writeString(this.hideBirthday);
        dest.writeString(this.email);
        dest.writeString(this.phoneNumber);
        dest.writeLong(this.beLikedCount);
        dest.writeLong(this.followerCount);
        dest.writeLong(this.followingCount);
        dest.writeInt(this.followState);
        dest.writeInt(this.fanState);
        dest.writeInt(this.friendState);
        dest.writeInt(this.verified);
        dest.writeString(this.takaId);
        dest.writeString(this.imId);
        dest.writeLong(this.tidUpdateTime);
        dest.writeLong(this.tidCanModifyTime);
        dest.writeInt(this.tidUpdateInterval);
        dest.writeLong(this.audience);
        dest.writeInt(this.inlive);
        dest.writeInt(this.blocked);
        dest.writeInt(this.disabled);
        dest.writeInt(this.reported);
        dest.writeString(this.disabledReason);
        dest.writeString(this.reportedReason);
        dest.writeString(this.avatarDecoration);
        // Nested beans are written with their class names so the reads below can rebuild them with
        // the matching class loaders; a null bean comes back as null.
        dest.writeParcelable(this.badgeBean, flags);
        dest.writeParcelable(this.event, flags);
        dest.writeInt(this.recentState);
        dest.writeInt(this.showedInterests);
        dest.writeString(this.linkPhone);
        dest.writeString(this.avatarHigh);
        dest.writeParcelable(this.medalBean, flags);
        dest.writeLong(this.liveConfig);
    }

    public PublisherBean(Parcel in) {
        // Mirrors writeToParcel field for field, so a field added to one must be added at the same
        // position in the other.
        super(in);
        this.avatar = in.readString();
        this.birthday = in.readString();
        this.gender = in.readString();
        this.country = in.readString();
        this.introduction = in.readString();
        this.privateAccount = in.readInt();
        this.downloadVideos = in.readInt();
        this.showLikeList = in.readInt();
        this.allowChat = in.readInt();
        this.hideBirthday = in.readString();
        this.email = in.readString();
        this.phoneNumber = in.readString();
        this.beLikedCount = in.readLong();
        this.followerCount = in.readLong();
        this.followingCount = in.readLong();
        this.followState = in.readInt();
        this.fanState = in.readInt();
        this.friendState = in.readInt();
        this.verified = in.readInt();
        this.takaId = in.readString();
        this.imId = in.readString();
        this.tidUpdateTime = in.readLong();
        this.tidCanModifyTime = in.readLong();
        this.tidUpdateInterval = in.readInt();
        this.audience = in.readLong();
        this.inlive = in.readInt();
        this.blocked = in.readInt();
        this.disabled = in.readInt();
        this.reported = in.readInt();
        this.disabledReason = in.readString();
        this.reportedReason = in.readString();
        this.avatarDecoration = in.readString();
        this.badgeBean = in.readParcelable(BadgeBean.class.getClassLoader());
        this.event = in.readParcelable(RedirectBean.class.getClassLoader());
        this.recentState = in.readInt();
        this.showedInterests = in.readInt();
        this.linkPhone = in.readString();
        this.avatarHigh = in.readString();
        this.medalBean = in.readParcelable(MedalBean.class.getClassLoader());
        this.liveConfig = in.readLong();
    }

    public static final Creator<PublisherBean> CREATOR = new Creator<PublisherBean>() {
        @Override
        public PublisherBean createFromParcel(Parcel source) {
            return new PublisherBean(source);
        }

        @Override
        public PublisherBean[] newArray(int size) {
            return new PublisherBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
