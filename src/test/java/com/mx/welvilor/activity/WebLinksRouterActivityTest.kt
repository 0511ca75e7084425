/*
 * Each link is resolved through the package manager, as the system resolves a browsable VIEW
 * intent, and the resolved class is built with that intent. The router must finish at once. The
 * intents it started are collected and reversed so that the first element is the first one
 * started. Assertions then compare the started screens' class names and extras.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's own links, opened as the system does: the declared VIEW filter picks the router, which opens the link's screen. */
@RunWith(RobolectricTestRunner::class)
class WebLinksRouterActivityTest {
    /** The screens that opening [link] starts, bottom first (Robolectric gives the last started first). */
    private fun open(link: String): List<Intent> {
        val app = RuntimeEnvironment.getApplication()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // The class comes from the manifest's filter, not a fixed name; if nothing resolves, the
        // !! fails the test.
        val router = Class.forName(app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        val screen = Robolectric.buildActivity(router.asSubclass(Activity::class.java), view).setup().get()
        assertTrue(screen.isFinishing)
        // nextStartedActivity takes one intent per call and returns null when none are left, which
        // ends the sequence.
        return generateSequence { shadowOf(screen).nextStartedActivity }.toList().asReversed()
    }

    /**
     * Gives null for an intent without a component, such as the plain VIEW intent for an outer
     * link.
     */
    private fun screens(intents: List<Intent>) = intents.map { it.component?.className }

    @Test
    fun eachLinkKindOpensItsScreenWithHomeBelowAndAnIncompleteLinkGoesHome() {
        assertEquals(listOf(MainActivity::class.java.name), screens(open("exampleapp://app.example/home")))

        // A detail link with both id and type opens the main screen, then single detail with
        // copy_link set.
        val detail = open("exampleapp://app.example/page/detail?id=v7&type=r_shortv")
        assertEquals(listOf(MainActivity::class.java.name, SingleDetailActivity::class.java.name), screens(detail))
        assertEquals("v7", detail[1].getStringExtra("item_id"))
        assertEquals("r_shortv", detail[1].getStringExtra("item_type"))
        assertTrue(detail[1].getBooleanExtra("copy_link", false))

        val publisher = open("exampleapp://app.example/page/publisher?id=2003")
        assertEquals(listOf(MainActivity::class.java.name, PublisherActivity::class.java.name), screens(publisher))
        assertEquals("2003", publisher[1].getStringExtra("publisher_id"))

        // The url parameter is encoded so that its own query survives; single() requires exactly
        // one started intent, a plain VIEW with no main screen below it.
        val outer = open("exampleapp://app.example/page/link/outer?url=" + Uri.encode("https://example.org/a?b=1")).single()
        assertEquals(Intent.ACTION_VIEW, outer.action)
        assertEquals("https://example.org/a?b=1", outer.dataString)

        // Without a type, the detail link falls back to the main screen alone.
        assertEquals(listOf(MainActivity::class.java.name), screens(open("exampleapp://app.example/page/detail?id=v7")))
    }
}
