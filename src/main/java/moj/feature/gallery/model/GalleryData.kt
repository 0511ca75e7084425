/*
 * Carries the settings for opening the media gallery as one immutable value that can travel inside
 * Android Parcels. writeToParcel flattens all seventeen properties in a fixed order, storing
 * booleans as ints. The nested creator rebuilds an instance by reading them back in that same
 * order. The static CREATOR field is where the Android Parcelable machinery finds that creator.
 * equals and hashCode compare and combine the same seventeen properties.
 */
package moj.feature.gallery.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import live.LiveScheduleWidgetParams

@Keep
data class GalleryData(
    val forTemplateSegment: Boolean = false,
    val isGreenScreenEnabled: Boolean = false,
    val referrer: String? = null,
    val mediaType: String? = null,
    val videoSourceType: String = "shortVideo",
    val maxItems: Int = 1,
    val activityStartTime: Long = 0,
    val allowMultiSelect: Boolean = false,
    val isCameraNotInstalled: Boolean = false,
    val isFromCamera: Boolean = false,
    val isStoriesEnabled: Boolean = false,
    val composeIntentData: String? = null,
    val forVideoEditorSegment: Boolean = false,
    val isImagePreviewEnabled: Boolean = false,
    val skipEditAndPreview: Boolean = false,
    val liveScheduleWidgetParams: LiveScheduleWidgetParams? = null,
    val subType: String = "shortVideo"
) : Parcelable {

    /**
     * The creator is stateless, so the single instance held in CREATOR serves every read.
     */
    class GalleryParcelCreator : Parcelable.Creator<GalleryData> {

        // Reads the fields in the same order writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): GalleryData {
            // Arguments are positional and follow the constructor's order, which is also the write
            // order. Swapping any two reads of the same type would shift values silently instead
            // of failing. The two !! reads match videoSourceType and subType, which writeToParcel
            // always writes as non-null, so a null there throws NullPointerException.
            return GalleryData(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readParcelable(GalleryData::class.java.classLoader),
                parcel.readString()!!
            )
        }

        /**
         * Android uses this to size arrays of this type while unparcelling; every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<GalleryData?> = arrayOfNulls(size)
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Properties are compared in declaration order, and the first mismatch returns false. Nullable
     * strings and the params object compare equal when both are null.
     */
    override fun equals(other: Any?): Boolean {
       if (this === other) return true
        if (other !is GalleryData) return false

        if (forTemplateSegment != other.forTemplateSegment) return false
        if (isGreenScreenEnabled != other.isGreenScreenEnabled) return false
        if (referrer != other.referrer) return false
        if (mediaType != other.mediaType) return false
        if (videoSourceType != other.videoSourceType) return false
        if (maxItems != other.maxItems) return false
        if (activityStartTime != other.activityStartTime) return false
        if (allowMultiSelect != other.allowMultiSelect) return false
        if (isCameraNotInstalled != other.isCameraNotInstalled) return false
        if (isFromCamera != other.isFromCamera) return false
        if (isStoriesEnabled != other.isStoriesEnabled) return false
        if (composeIntentData != other.composeIntentData) return false
        if (forVideoEditorSegment != other.forVideoEditorSegment) return false
        if (isImagePreviewEnabled != other.isImagePreviewEnabled) return false
        if (skipEditAndPreview != other.skipEditAndPreview) return false
        if (liveScheduleWidgetParams != other.liveScheduleWidgetParams) return false
        if (subType != other.subType) return false

        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next property's hash, and a null
     * counts as 0. For example, with forTemplateSegment true (1231) and isGreenScreenEnabled false
     * (1237), the value after two steps is 31 * 1231 + 1237 = 39398.
     */
    override fun hashCode(): Int {
        var result = forTemplateSegment.hashCode()
        result = 31 * result + isGreenScreenEnabled.hashCode()
        result = 31 * result + (referrer?.hashCode() ?: 0)
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + videoSourceType.hashCode()
        result = 31 * result + maxItems.hashCode()
        result = 31 * result + activityStartTime.hashCode()
        result = 31 * result + allowMultiSelect.hashCode()
        result = 31 * result + isCameraNotInstalled.hashCode()
        result = 31 * result + isFromCamera.hashCode()
        result = 31 * result + isStoriesEnabled.hashCode()
        result = 31 * result + (composeIntentData?.hashCode() ?: 0)
        result = 31 * result + forVideoEditorSegment.hashCode()
        result = 31 * result + isImagePreviewEnabled.hashCode()
        result = 31 * result + skipEditAndPreview.hashCode()
        result = 31 * result + (liveScheduleWidgetParams?.hashCode() ?: 0)
        result = 31 * result + subType.hashCode()
        return result
    }

    /**
     * The write order here is the contract createFromParcel depends on. Any property that is
     * added, removed or reordered must change both methods the same way.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // A boolean is written as 1 or 0 and read back as != 0, so any non-zero int decodes as
            // true.
            writeInt(if (forTemplateSegment) 1 else 0)
            writeInt(if (isGreenScreenEnabled) 1 else 0)
            writeString(referrer)
            writeString(mediaType)
            writeString(videoSourceType)
            writeInt(maxItems)
            writeLong(activityStartTime)
            writeInt(if (allowMultiSelect) 1 else 0)
            writeInt(if (isCameraNotInstalled) 1 else 0)
            writeInt(if (isFromCamera) 1 else 0)
            writeInt(if (isStoriesEnabled) 1 else 0)
            writeString(composeIntentData)
            writeInt(if (forVideoEditorSegment) 1 else 0)
            writeInt(if (isImagePreviewEnabled) 1 else 0)
            writeInt(if (skipEditAndPreview) 1 else 0)
            // writeParcelable records the nested object's class name before its contents, or a
            // null marker. This is why the reader passes a class loader to resolve it.
            writeParcelable(liveScheduleWidgetParams, flags)
            writeString(subType)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GalleryData> = GalleryParcelCreator()
    }
}
