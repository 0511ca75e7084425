package com.mx.welvilor.activity

import android.text.Spanned
import android.widget.TextView
import base.app.main.view.span.SpecificClickSpan
import com.mx.welvilor.standInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Rich text job: launcher -> MainActivity; a feed description's @mention opens the user's page, its #hashtag opens nothing yet. */
@RunWith(RobolectricTestRunner::class)
class RichTextTest {
    @Test
    fun mentionInADescriptionOpensThePublisher() = standInServer().use {
        val main = launchMain()
        settle()
        val root = main.window.decorView
        val tagged = find(root, "Sunset dance on the beach #dance") as TextView
        val hashtag = (tagged.text as Spanned).getSpans(0, tagged.text.length, SpecificClickSpan::class.java)
        assertEquals(1, hashtag.size)
        hashtag[0].onClick(tagged)
        assertNull(shadowOf(main).nextStartedActivity)

        val desc = find(root, "Street food tour in Delhi with @kabir.das") as TextView
        val text = desc.text as Spanned
        val mention = text.getSpans(0, text.length, SpecificClickSpan::class.java).single()
        assertEquals("@kabir.das", text.subSequence(text.getSpanStart(mention), text.getSpanEnd(mention)).toString())
        mention.onClick(desc)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(PublisherActivity::class.java.name, started.component!!.className)
        assertEquals("2003", started.getStringExtra("publisher_id"))
    }
}
