/*
 * Makes a deep copy by writing the object into a pooled Parcel and reading it back with its own
 * class's loader; the parcel is recycled even when that fails.
 */
package com.mx.welvilor.u

import android.os.Parcel
import android.os.Parcelable

/** Copies a Parcelable through a parcel, so changes to the copy do not reach the original. */
object ParcelHelper {
    @JvmStatic
    fun <T : Parcelable> copy(item: T): T {
        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(item, 0)
            // Rewinds to the start; without this, reading would begin past the written data.
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            return parcel.readParcelable<T>(item.javaClass.classLoader) as T
        } finally {
            parcel.recycle()
        }
    }
}
