/*
 * Parcelable holder of a banner's four nullable strings, which are written and read back in the
 * same order.
 */
package banner

import android.os.Parcel
import android.os.Parcelable

/** An offer banner: its type (appended to the "banner" that the screens report), texts and button label. */
class BannerData(val bannerType: String?, val title: String?, val subtitle: String?, val ctaText: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bannerType)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(ctaText)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<BannerData> {
        /**
         * readString returns the nulls that writeString wrote, so absent texts stay null after the
         * round trip.
         */
        override fun createFromParcel(source: Parcel) =
            BannerData(source.readString(), source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<BannerData>(size)
    }
}
