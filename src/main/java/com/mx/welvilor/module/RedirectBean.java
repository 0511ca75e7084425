/*
 * Carries a redirect: an event id, a CommonResource, poster entries and click-tracker URLs, on top
 * of BaseBean's fields. writeToParcel handles BaseBean's part first and then these four fields,
 * and the Parcel constructor calls super(in) before reading them in the same order. Any field
 * added on one side must be added at the same position on the other.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RedirectBean extends BaseBean{
    public String eventId;
    public CommonResource resource;
    public List<PosterInfo> posterList;
    public List<String> clickTrackerUrls;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.eventId);
        dest.writeParcelable(this.resource, flags);
        dest.writeTypedList(this.posterList);
        dest.writeStringList(this.clickTrackerUrls);
    }

    public RedirectBean() {
    }

    public RedirectBean(Parcel in) {
        super(in);
        this.eventId = in.readString();
        this.resource = in.readParcelable(CommonResource.class.getClassLoader());
        this.posterList = in.createTypedArrayList(PosterInfo.CREATOR);
        // clickTrackerUrls is set to a fresh list that readStringList fills, so it is never null
        // after unparcelling, unlike posterList.
        this.clickTrackerUrls = new ArrayList<>();
        in.readStringList(this.clickTrackerUrls);
    }

    public static final Parcelable.Creator<RedirectBean> CREATOR = new Parcelable.Creator<RedirectBean>() {
        @Override
        public RedirectBean createFromParcel(Parcel source) {
            return new RedirectBean(source);
        }

        @Override
        public RedirectBean[] newArray(int size) {
            return new RedirectBean[size];
        }
    };
}
