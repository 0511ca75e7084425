/*
 * Starts the help-page activity with a VIEW intent and checks the URL its WebView loaded and the
 * JavaScript interface it registered.
 */
package com.mx.welvilor.h5

import android.content.Intent
import android.net.Uri
import b.a.a.c1.H5HelpJsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class H5HelpPageActivityTest {
    @Test
    fun theHelpPageLoadsWithTheHelpBridge() {
        // The page URL travels as the intent's data.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.example/help"))
        val page = Robolectric.buildActivity(H5HelpPageActivity::class.java, intent).setup().get()
        assertEquals("https://pages.example/help", shadowOf(page.webView).lastLoadedUrl)
        // The bridge is registered under the name "clientBridge" and must be an H5HelpJsBridge.
        assertTrue(shadowOf(page.webView).getJavascriptInterface("clientBridge") is H5HelpJsBridge)
    }
}
