/*
 * Wraps one search tab's sections, a SearchGeneralBean, on top of BaseBean's fields. writeToParcel
 * writes the base part and then sections together with its class name. The Parcel constructor
 * reads them back in that order using SearchGeneralBean's class loader, and a null sections comes
 * back as null.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTabBean extends BaseBean {
    public SearchGeneralBean sections;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.sections, flags);
    }

    public SearchTabBean() {
    }

    public SearchTabBean(Parcel in) {
        super(in);
        this.sections = in.readParcelable(SearchGeneralBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchTabBean> CREATOR = new Parcelable.Creator<SearchTabBean>() {
        @Override
        public SearchTabBean createFromParcel(Parcel source) {
            return new SearchTabBean(source);
        }

        @Override
        public SearchTabBean[] newArray(int size) {
            return new SearchTabBean[size];
        }
    };
}
