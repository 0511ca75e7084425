/*
 * Round-trips an AudioMultiBean and a Playlist through an Android Parcel under Robolectric and
 * checks that their fields come back.
 */
package com.mx.welvilor.module

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioMultiBeanTest {

    @Test
    fun parcelRoundTripGivesBackTheGroup() {
        val bean = AudioMultiBean()
        bean.groupAudioBeans.add(AudioBean().apply { id = "a1"; name = "song" })
        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so it is rewound to 0 before createFromParcel
        // reads.
        parcel.setDataPosition(0)
        val copy: AudioMultiBean = AudioMultiBean.CREATOR.createFromParcel(parcel)
        // The copy is fully built by now, so the parcel can be recycled before the assertion.
        parcel.recycle()
        assertEquals(listOf("a1"), copy.groupAudioBeans.map { it.id })
    }

    @Test
    fun aParcelledPlaylistKeepsItsIdAndName() {
        val parcel = Parcel.obtain()
        Playlist().apply { id = "p1"; name = "Chill"; img = "cover.jpg" }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = Playlist.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf("p1", "Chill", "cover.jpg"), listOf(copy.id, copy.name, copy.img))
    }
}
