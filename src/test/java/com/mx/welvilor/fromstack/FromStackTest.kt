/*
 * Builds a two-entry FromStack and checks two things. Pushing an entry equal to the top does not
 * grow the stack. The stack also survives a Parcel round trip with its order and ids intact.
 */
package com.mx.welvilor.fromstack

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FromStackTest {

    @Test
    fun pushSkipsRepeatOfTopAndSurvivesParcel() {
        val stack = FromStack.empty().newAndPush(From.create("home")).newAndPush(From.create("id7", "effect", "effect"))
        val same = stack.newAndPush(From.create("id7", "effect", "effect"))
        // The repeated push returns a stack of 2, not 3.
        assertEquals(2, same.size)

        val parcel = Parcel.obtain()
        stack.writeToParcel(parcel, 0)
        // The read position is rewound to the start before CREATOR reads back what was just
        // written.
        parcel.setDataPosition(0)
        val copy = FromStack.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // The copy lists the newest entry first: "effect", then "home".
        assertEquals(listOf("effect", "home"), copy.map { it.name })
        assertEquals("id7", copy[0].id)
    }
}
