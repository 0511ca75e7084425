/*
 * Parses a flat list of tracks from the items key and splits it into rows of GROUP_SIZE. Each call
 * to list() builds new AudioMultiBean rows from audioBeanList and leaves the source list
 * unchanged. A parcel starts with the BaseBean fields, followed by the tracks and then the next
 * value, and they are read back in the same order.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.mx.welvilor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioMultiList extends BaseBean implements BeanList<AudioMultiBean> {

    public static final Parcelable.Creator<AudioMultiList> CREATOR = new Parcelable.Creator<AudioMultiList>() {
        @Override
        public AudioMultiList createFromParcel(Parcel source) {
            return new AudioMultiList(source);
        }

        @Override
        public AudioMultiList[] newArray(int size) {
            return new AudioMultiList[size];
        }
    };
    public String next;
    @SerializedName("items")
    public List<AudioBean> audioBeanList;

    public AudioMultiList(Parcel in) {
        super(in);
        audioBeanList = in.createTypedArrayList(AudioBean.CREATOR);
        next = in.readString();
    }

    @Override
    public List<AudioMultiBean> list() {
        ArrayList<AudioMultiBean> listMixList = new ArrayList<>();

        // A null or empty source gives an empty list, not null.
        if (AppUtils.isEmpty(audioBeanList)) {
            return listMixList;
        }

        int size = audioBeanList.size();
        // Up to GROUP_SIZE tracks form a single row.
        if (size <= AudioMultiBean.GROUP_SIZE) {
            AudioMultiBean audioMixBean = new AudioMultiBean();
            audioMixBean.groupAudioBeans = new ArrayList<>(audioBeanList.size());
            audioMixBean.groupAudioBeans.addAll(audioBeanList);
            listMixList.add(audioMixBean);
        } else {
            //calculates the number of groups
            int listGroup = size / AudioMultiBean.GROUP_SIZE;
            // Rounds the row count up: 7 tracks give 7 / 3 = 2 with 1 left over, so 3 rows.
            int left = size % AudioMultiBean.GROUP_SIZE;
            if (left != 0) {
                listGroup++;
            }

            //Take GROUP_SIZE items each
            for (int i = 0; i < listGroup; i++) {
                // The last row may be short: with 7 tracks, the third row covers index 6 up to 7.
                int end = Math.min((i + 1) * AudioMultiBean.GROUP_SIZE, size);
                List<AudioBean> group = audioBeanList.subList(i * AudioMultiBean.GROUP_SIZE, end);

                // Copies the subList view so that each row no longer depends on audioBeanList.
                ArrayList<AudioBean> groups = new ArrayList<>(group);
                AudioMultiBean audioMixBean = new AudioMultiBean();
                audioMixBean.groupAudioBeans = new ArrayList<>(AudioMultiBean.GROUP_SIZE);
                audioMixBean.groupAudioBeans.addAll(groups);

                listMixList.add(audioMixBean);
            }
        }
        return listMixList;
    }

    @Override
    public String nextUrl() {
        return next;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseBean fields must come first to match the super(in) call in the parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(audioBeanList);
        dest.writeString(next);
    }
}
