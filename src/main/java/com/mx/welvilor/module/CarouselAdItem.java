/*
 * Holds one item of an in-feed ad carousel and flattens it into an Android Parcel and back. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them. CREATOR lets
 * Parcel and typed-list helpers rebuild instances, as CarouselAdsInfoBean does for its list.
 */
package com.mx.welvilor.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CarouselAdItem implements Parcelable {

    public static final String TYPE = "inFeedCarouselAd";

    public String id;
    public String sku_id;
    public String image_url;
    public String name;
    public String original_price;
    public String cta_text;
    public String cta;
    public List<String> impression_tracker_urls;
    public List<String> click_tracker_urls;
    /**
     * The field constructor does not set these three flags, so they start false and are carried
     * only through the Parcel, one byte each.
     */
    public boolean disabled;
    public boolean impressed;
    public boolean clicked;

    public CarouselAdItem(String id, String sku_id, String image_url, String name, String original_price, String cta_text, String cta, List<String> impression_tracker_urls, List<String> click_tracker_urls) {
        this.id = id;
        this.sku_id = sku_id;
        this.image_url = image_url;
        this.name = name;
        this.original_price = original_price;
        this.cta_text = cta_text;
        this.cta = cta;
        this.impression_tracker_urls = impression_tracker_urls;
        this.click_tracker_urls = click_tracker_urls;
    }

    /**
     * Must read the same sequence writeToParcel writes: seven strings, two string lists, then
     * three flag bytes. Reordering either side shifts every later field.
     */
    public CarouselAdItem(Parcel in) {
        id = in.readString();
        sku_id = in.readString();
        image_url = in.readString();
        name = in.readString();
        original_price = in.readString();
        cta_text = in.readString();
        cta = in.readString();
        impression_tracker_urls = in.createStringArrayList();
        click_tracker_urls = in.createStringArrayList();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        disabled = in.readByte() != 0;
        impressed = in.readByte() != 0;
        clicked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sku_id);
        dest.writeString(image_url);
        dest.writeString(name);
        dest.writeString(original_price);
        dest.writeString(cta_text);
        dest.writeString(cta);
        dest.writeStringList(impression_tracker_urls);
        dest.writeStringList(click_tracker_urls);
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeByte((byte) (impressed ? 1 : 0));
        dest.writeByte((byte) (clicked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form holds no special objects such as file
        // descriptors.
        return 0;
    }

    public static final Creator<CarouselAdItem> CREATOR = new Creator<CarouselAdItem>() {
        @Override
        public CarouselAdItem createFromParcel(Parcel in) {
            return new CarouselAdItem(in);
        }

        @Override
        public CarouselAdItem[] newArray(int size) {
            return new CarouselAdItem[size];
        }
    };
}
