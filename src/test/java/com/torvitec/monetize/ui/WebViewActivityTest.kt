/*
 * Checks back navigation and closing in two in-app browsers. The plain web screen walks its page
 * history back to the launch page and finishes on the next back press. The ad browser opened from
 * a URL shows that address and finishes from its close button.
 */
package com.torvitec.monetize.ui

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.next.innovation.takatak.R
import com.torvitec.monetize.mxads.webview.AdWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * Android acts on back at key-up after a tracked key-down, so both events are sent.
     */
    private fun pressBack(activity: AppCompatActivity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun backWalksTheHistoryToTheLaunchPageThenCloses() {
        val intent = Intent().setData(Uri.parse("https://shop.example/deals"))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(page.webView)
        assertEquals("https://shop.example/deals", web.lastLoadedUrl)
        // History is built by hand: the launch page, then an item page on top of it.
        web.pushEntryToHistory("https://shop.example/deals")
        web.pushEntryToHistory("https://shop.example/deals/item/42")

        // With an earlier entry present, back goes there instead of closing.
        pressBack(page)
        assertEquals("https://shop.example/deals", page.webView.url)
        assertFalse(page.isFinishing)

        // At the launch page nothing is left to go back to, so this press finishes the screen.
        pressBack(page)
        assertTrue(page.isFinishing)
    }

    @Test
    fun anAdLinkOpensInTheAdBrowserWhoseCloseButtonFinishes() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AdWebViewActivity.openUrl(host, "https://brand.example/offer", false)
        val browser = Robolectric.buildActivity(AdWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("https://brand.example/offer", shadowOf(browser.webView).lastLoadedUrl)
        assertEquals("https://brand.example/offer", browser.findViewById<TextView>(R.id.txtWebAddress).text.toString())

        browser.findViewById<TextView>(R.id.close_btn).performClick()
        assertTrue(browser.isFinishing)
    }
}
