/*
 * Parcels as empty: nothing is written and the parcel constructor reads nothing, so every instance
 * comes back as a fresh default.
 */
package live

import android.os.Parcel
import android.os.Parcelable

/** Parameters of a live-schedule widget carried by GalleryData; nothing reads its fields. */
class LiveScheduleWidgetParams() : Parcelable {
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR becomes the static CREATOR field that Android's Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<LiveScheduleWidgetParams> {
        override fun createFromParcel(parcel: Parcel) = LiveScheduleWidgetParams(parcel)

        override fun newArray(size: Int): Array<LiveScheduleWidgetParams?> = arrayOfNulls(size)
    }
}
