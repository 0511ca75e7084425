/*
 * Parcelable user identity for the live SDK: app id, signature, user id, display name and avatar.
 * It can be built from a login UserInfo, from the Builder, or from a Parcel. The static getImid
 * resolves the current user's id from the login state. writeToParcel, readFromParcel and the
 * Parcel constructor all use the same five-field order.
 */
package com.mx.dalsano.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mx.welvilor.App;
import lib.app.view.ViewUtils;

import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

public class LiveUserInfo implements Parcelable {
    public long sdkAppID;

    public String userSig;

    public String userID;

    public String userName;

    public String userAvatar;

    /**
     * Reads the fields in the order writeToParcel wrote them, repeating the Parcel constructor's
     * logic on an existing instance.
     */
    public void readFromParcel(Parcel source) {
        this.sdkAppID = source.readLong();
        this.userSig = source.readString();
        this.userID = source.readString();
        this.userName = source.readString();
        this.userAvatar = source.readString();
    }


    /**
     * Takes the name and avatar from the login user. userID prefers the imid and falls back to
     * getId() when the imid is null or empty.
     */
    public LiveUserInfo(long mSdkAppID, UserInfo user, String userSig) {
        this.sdkAppID = mSdkAppID;
        this.userAvatar = user.getAvatar();
        this.userID = TextUtils.isEmpty(user.getImid()) ? user.getId() : user.getImid();
        this.userName = user.getName();
        this.userSig = userSig;
    }


    /**
     * Sets only the app id, signature and user id; an instance built this way has a null userName
     * and userAvatar.
     */
    public static final class Builder {

        private long appId;
        private String userSig;
        private String userID;

        private Builder() {
        }

        public LiveUserInfo build() {
            return new LiveUserInfo(this);
        }

        public Builder withSdkAppID(long sdkAppID) {
            this.appId = sdkAppID;
            return this;
        }

        public Builder withUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder withUserSig(String userSig) {
            this.userSig = userSig;
            return this;
        }

    }

    public static final Creator<LiveUserInfo> CREATOR = new Creator<LiveUserInfo>() {
        @Override
        public LiveUserInfo createFromParcel(Parcel source) {
            return new LiveUserInfo(source);
        }

        @Override
        public LiveUserInfo[] newArray(int size) {
            return new LiveUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is sdkAppID, userSig, userID, userName, userAvatar; both readers depend on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.sdkAppID);
        dest.writeString(this.userSig);
        dest.writeString(this.userID);
        dest.writeString(this.userName);
        dest.writeString(this.userAvatar);
    }

    public LiveUserInfo(Parcel in) {
        this.sdkAppID = in.readLong();
        this.userSig = in.readString();
        this.userID = in.readString();
        this.userName = in.readString();
        this.userAvatar = in.readString();
    }

    private LiveUserInfo(Builder builder) {
        this.sdkAppID = builder.appId;
        this.userSig = builder.userSig;
        this.userID = builder.userID;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Prints all five fields, including the signature.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LiveUserInfo{");
        sb.append("sdkAppID=").append(sdkAppID);
        sb.append(", userSig='").append(userSig).append('\'');
        sb.append(", userID='").append(userID).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", userAvatar='").append(userAvatar).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 从登录信息中获取用户的Id，即imid
     * */
    public static String getImid() {
        // With no logged-in user, the id comes from ViewUtils.applyTabItem(App.context). Otherwise
        // the same imid-or-id rule as the UserInfo constructor applies.
        UserInfo userInfo = UserManager.getUserInfo();
        String imid;
        if (userInfo == null) {
            imid = ViewUtils.applyTabItem(App.context).getImid();
        } else {
            imid = TextUtils.isEmpty(userInfo.getImid()) ? userInfo.getId() : userInfo.getImid();
        }
        return imid;
    }
}
