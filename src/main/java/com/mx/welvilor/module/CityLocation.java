/*
 * Turns a JSON array of city objects into a letter-grouped, sorted list for a side-bar letter
 * index. fromJson builds CityBean entries, and resetLetters drops nameless cities and moves
 * letters outside SideBarLetters.LETTERS to '#'. The list is then sorted so '#' entries come last.
 * CurrentCityBean is a parcelable city record that convert turns into a CityBean.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mx.welvilor.view.LetterItem;
import com.mx.welvilor.view.SideBarLetters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLocation {

    /**
     * Returns null when the array is null or empty. Otherwise it returns a list, which is empty if
     * every city name was blank.
     */
    public static List<CityBean> fromJson(JSONArray jsonArray) {
        List<CityBean> cityBeanList = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            cityBeanList = new ArrayList<CityBean>(jsonArray.length());

            try {
                // A JSONException on any element ends the loop, and the cities already added are
                // still cleaned and sorted.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optString yields an empty string for a missing key, so an object without
                    // "city" gets letter '#' and is later removed by resetLetters.
                    cityBeanList.add(new CityBean(jsonObject.optString("city"), jsonObject.optString("lat"), jsonObject.optString("lng")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!cityBeanList.isEmpty()) {
                // Letters are fixed before sorting because compareTo depends on letterChar;
                // sorting first would leave remapped cities out of place.
                resetLetters(cityBeanList);
                // Collections.sort is stable, so cities sharing a letter keep the order they had
                // in the JSON array.
                Collections.sort(cityBeanList);
            }
        }

        return cityBeanList;
    }

    public static class CurrentCityBean implements Parcelable {
        public String city;
        public String lat;
        public String lng;

        public CurrentCityBean(String city, String lat, String lng) {
            this.city = city;
            this.lat = lat;
            this.lng = lng;
        }

        public CurrentCityBean(Parcel in) {
            city = in.readString();
            lat = in.readString();
            lng = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(city);
            dest.writeString(lat);
            dest.writeString(lng);
        }

        public static final Creator<CurrentCityBean> CREATOR = new Creator<CurrentCityBean>() {
            @Override
            public CurrentCityBean createFromParcel(Parcel in) {
                return new CurrentCityBean(in);
            }

            @Override
            public CurrentCityBean[] newArray(int size) {
                return new CurrentCityBean[size];
            }
        };

        /**
         * Copies city, lat and lng; the new CityBean derives its letter from the city name.
         */
        public static CityBean convert(CurrentCityBean currentCityBean) {
            return new CityBean(currentCityBean.city, currentCityBean.lat, currentCityBean.lng);
        }
    }

    public static class CityBean implements LetterItem, Comparable<CityBean>, Parcelable {
        public String city;
        public String lat;
        public String lng;
        public char letterChar;

        public CityBean(String city, String lat, String lng) {
            this.city = city;
            this.lat = lat;
            this.lng = lng;
            // The letter is the first character of the upper-cased name, so "paris" gives 'P'. A
            // null or empty name gives '#'.
            letterChar = TextUtils.isEmpty(city) ? '#' : city.toUpperCase().charAt(0);
        }

        public CityBean(Parcel in) {
            city = in.readString();
            lat = in.readString();
            lng = in.readString();
            // The letter travels as an int and is cast back, so it keeps any '#' remapping instead
            // of being recomputed from the name.
            letterChar = (char) in.readInt();
        }

        public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
            @Override
            public CityBean createFromParcel(Parcel in) {
                return new CityBean(in);
            }

            @Override
            public CityBean[] newArray(int size) {
                return new CityBean[size];
            }
        };

        @Override
        public char letter() {
            return letterChar;
        }

        @Override
        public int compareTo(CityBean o) {
            // Orders '#' after every other letter and otherwise by character code. For example,
            // 'A' against 'C' gives -2, 'A' against '#' gives -1, and two '#' entries give 0.
            return letterChar == '#' && o.letterChar != '#' ? 1 : (letterChar != '#' && o.letterChar == '#' ? -1 : this.letterChar - o.letterChar);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(city);
            dest.writeString(lat);
            dest.writeString(lng);
            // Written as an int to match the readInt in the Parcel constructor.
            dest.writeInt(letterChar);
        }
    }

    /**
     * Removes cities with empty names, and changes to '#' any letter not found in SideBarLetters.LETTERS so it sorts
     * last.
     */
    private static void resetLetters(List<CityBean> cityBeanList) {
        Iterator<CityBean> iterator = cityBeanList.iterator();
        while (iterator.hasNext()) {
            CityBean cityBean = iterator.next();
            if (TextUtils.isEmpty(cityBean.city)) {
                iterator.remove();
                continue;
            }
            // Compared as a one-character string because SideBarLetters.LETTERS holds strings.
            String letterStr = String.valueOf(cityBean.letterChar);
            //从首字母表里查询
            int index = 0;
            //先找出对应的字母表坐标
            for (String c : SideBarLetters.LETTERS) {
                if (c.equals(letterStr)) {
                    break;
                }
                index++;
            }
            // The loop runs to the end of SideBarLetters.LETTERS without a break only when no entry matched.
            if (index == SideBarLetters.LETTERS.length) {
                //说明找不到对应的值
                //直接扔到末尾
                cityBean.letterChar = '#';
            }
        }
    }
}
