/*
 * Checks that a mention in a feed description is a clickable span that opens the mentioned
 * publisher's page. The description view is found by its full text, the one SpecificClickSpan is
 * taken from its Spanned text, and onClick is called directly, so no touch is needed.
 */
package com.mx.welvilor.activity

import android.text.Spanned
import android.widget.TextView
import base.app.main.view.span.SpecificClickSpan
import com.mx.welvilor.standInServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Rich text job: launcher -> MainActivity; a feed description's @mention opens the user's page (its #hashtag: HashtagActivityTest). */
@RunWith(RobolectricTestRunner::class)
class RichTextTest {
    @Test
    fun mentionInADescriptionOpensThePublisher() = standInServer().use {
        val main = launchMain()
        settle()
        val root = main.window.decorView
        val desc = find(root, "Street food tour in Delhi with @kabir.das") as TextView
        val text = desc.text as Spanned
        // single() fails if the description holds no span or more than one.
        val mention = text.getSpans(0, text.length, SpecificClickSpan::class.java).single()
        assertEquals("@kabir.das", text.subSequence(text.getSpanStart(mention), text.getSpanEnd(mention)).toString())
        mention.onClick(desc)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PublisherActivity::class.java.name, started.component!!.className)
        // The handle is turned into the publisher's id, passed as an extra.
        assertEquals("2003", started.getStringExtra("publisher_id"))
    }
}
