/*
 * Holds one row of up to GROUP_SIZE tracks and carries it through parcels. equals compares the two
 * lists element by element using the track's id-based equals. sameAs instead compares the
 * favourite states of the tracks in the two rows.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.mx.welvilor.utils.DiffItem;
import com.mx.welvilor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

public class AudioMultiBean implements Parcelable, DiffItem {
    public static final int GROUP_SIZE = 3;
    public ArrayList<AudioBean> groupAudioBeans = new ArrayList<>(GROUP_SIZE);

    /**
     * Reads back the list that writeToParcel stored with writeTypedList.
     */
    public AudioMultiBean(Parcel in) {
        groupAudioBeans = in.createTypedArrayList(AudioBean.CREATOR);
    }

    public AudioMultiBean() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioMultiBean)) {
            return false;
        }
        AudioMultiBean audioBeans = (AudioMultiBean) o;
        // Order matters here: the same tracks in a different order are not equal.
        return Objects.equals(groupAudioBeans, audioBeans.groupAudioBeans);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupAudioBeans);
    }

    public static final Creator<AudioMultiBean> CREATOR = new Creator<AudioMultiBean>() {
        @Override
        public AudioMultiBean createFromParcel(Parcel source) {
            return new AudioMultiBean(source);
        }

        @Override
        public AudioMultiBean[] newArray(int size) {
            return new AudioMultiBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(groupAudioBeans);
    }

    @Override
    public boolean sameAs(Object other) {
        if (other instanceof AudioMultiBean) {
            ArrayList<AudioBean> groupList = ((AudioMultiBean) other).groupAudioBeans;

            // Two rows that are both empty or null match, while a row that is empty never matches
            // one that is not.
            if (AppUtils.isEmpty(groupList) && AppUtils.isEmpty(groupAudioBeans)) {
                return true;
            } else if (AppUtils.isEmpty(groupList) || AppUtils.isEmpty(groupAudioBeans)) {
                return false;
            }

            // Rows of different sizes never match.
            if (!(groupList.size() == groupAudioBeans.size())) {
                return false;
            }

            // Counts every pair whose favourite values match, so one track can be counted more
            // than once. For example, rows with favourite values [1, 0] and [0, 1] give 2 matching
            // pairs for a size of 2, so they match.
            int thisItemCount = 0;
            int outsideItemCount = 0;
            for (AudioBean thisItem : groupAudioBeans) {
                thisItemCount++;

                for (AudioBean outsideItem : groupList) {
                    if (thisItem.sameAs(outsideItem)) {
                        outsideItemCount++;
                    }
                }
            }
            return thisItemCount == outsideItemCount && thisItemCount == groupAudioBeans.size();
        }
        return false;
    }

    /**
     * Shares the source's list instance instead of copying it, so a change to one row's list shows
     * in the other.
     */
    public AudioMultiBean(AudioMultiBean audioMultiBean) {
        this.groupAudioBeans = audioMultiBean.groupAudioBeans;
    }
}
