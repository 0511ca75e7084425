/*
 * Pairs a publisher with a selection flag for lists of users that can be picked. syncCheckState
 * copies the flag between two wrappers that refer to the same id, while equals and hashCode
 * compare by takaId, so selection sync and list lookups use different keys. makeMySelf builds a
 * wrapper for the signed-in user from the login module's user info and returns null when none is
 * available.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

import java.util.Objects;

/**
 * @description 推荐关注好友列表等新的数据结构可选状态放在这里
 */
public class PublisherWrapper implements Parcelable {

    public boolean isSelected = false;

    public PublisherBean publisherBean;

    public PublisherWrapper(PublisherBean publisherBean) {
        this.publisherBean = publisherBean;
    }

    public static PublisherWrapper wrap(PublisherBean publisherBean) {
        return new PublisherWrapper(publisherBean);
    }

    public static PublisherWrapper makeMySelf() {
        UserInfo userInfo = UserManager.getUserInfo();
        // No user info gives null, so callers must check the result before using it.
        if (userInfo == null) return null;
        PublisherBean publisherBean = new PublisherBean(userInfo.getId(), userInfo.getName(),
                userInfo.getAvatar());
        publisherBean.imId = userInfo.getImid();
        // Maps the boolean to the int code that isVerified reads back, 1 for true.
        publisherBean.verified = userInfo.isVerified() ? 1 : 0;
        publisherBean.takaId = userInfo.getTakaid();
        return new PublisherWrapper(publisherBean);
    }

    public static boolean syncCheckState(PublisherWrapper publisherWrapper,
                                         PublisherWrapper source) {
        // Both beans must have a non-empty id and the ids must match, or nothing is copied and
        // false is returned. For example, ids "a" and "a" copy the flag and return true, while an
        // empty id on either side returns false.
        if (publisherWrapper.publisherBean != null && !TextUtils.isEmpty(publisherWrapper.publisherBean.id)
                && (source.publisherBean != null && !TextUtils.isEmpty(source.publisherBean.id))
                && publisherWrapper.publisherBean.id.equals(source.publisherBean.id)) {
            publisherWrapper.isSelected = source.isSelected;
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PublisherWrapper)) {
            return false;
        }
        PublisherWrapper that = (PublisherWrapper) obj;
        // A wrapper with a null bean equals only itself, through the identity check above. Two
        // beans whose takaId values are both null compare as equal, because TextUtils.equals
        // treats two nulls as equal.
        if (this.publisherBean != null && that.publisherBean != null) {
            return TextUtils.equals(publisherBean.takaId, that.publisherBean.takaId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses takaId just as equals does, and expects publisherBean to be non-null.
        return Objects.hash(publisherBean.takaId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 or 0, and read back as true when it is non-zero. The
        // flag comes before the bean, matching the Parcel constructor.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.publisherBean, flags);
    }

    public PublisherWrapper(boolean isSelected, PublisherBean publisherBean) {
        this.isSelected = isSelected;
        this.publisherBean = publisherBean;
    }

    public PublisherWrapper(Parcel in) {
        this.isSelected = in.readByte() != 0;
        this.publisherBean = in.readParcelable(PublisherBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PublisherWrapper> CREATOR = new Parcelable.Creator<PublisherWrapper>() {
        @Override
        public PublisherWrapper createFromParcel(Parcel source) {
            return new PublisherWrapper(source);
        }

        @Override
        public PublisherWrapper[] newArray(int size) {
            return new PublisherWrapper[size];
        }
    };
}
