package com.mx.welvilor.h5

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class H5PageActivityTest {

    @Test
    fun startOpensThePageAndLoadsItsUrl() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        H5PageActivity.start(host, "https://pages.example/invite", "Invite", false, null)
        val page = Robolectric.buildActivity(H5PageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("https://pages.example/invite", shadowOf(page.webView).lastLoadedUrl)
    }
}
