/*
 * Exercises the lead-generation form screen. The manager reads the campaign id from the form URL,
 * gets user data through a callback and starts the form activity. That activity loads the page
 * with user and ad ids as query parameters and fills in the email once the page finishes. It
 * closes when the page's bridge reports success, and shows a no-network layout when loading fails
 * offline.
 */
package com.torvitec.monetize.mxads.leadgen

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.next.innovation.takatak.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LeadGenActivityTest {
    private val url = "https://forms.example/lead?campaignId=c1"
    private val user = LeadGenFormData.initFromJson(JSONObject("""{"userId":"u7","name":"Asha","email":"asha@example.com"}"""))

    /**
     * The callback checks the campaign id parsed from the URL and answers at once with the test
     * user. The form activity is then built from the intent the host activity started.
     */
    private fun startForm(): LeadGenActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val extras = Bundle().apply { putString(LeadGenManager.KEY_URL, url); putSerializable(LeadGenManager.USER_INFO, user) }
        LeadGenManager.getInstance().start(host, url, extras) { params, listener ->
            assertEquals("c1", params[LeadGenManager.CAMPAIGN_ID])
            listener.onUserDataFetch(user)
        }
        return Robolectric.buildActivity(LeadGenActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun theFormLoadsWithTheIdsIsFilledAndClosesOnSuccess() {
        val form = startForm()
        val web = shadowOf(form.findViewById<WebView>(R.id.web_view))
        val loaded = Uri.parse(web.lastLoadedUrl)
        assertEquals("u7", loaded.getQueryParameter(LeadGenManager.USER_ID))
        assertEquals("00000000-0000-0000-0000-000000000000", loaded.getQueryParameter(LeadGenManager.AD_ID))

        // Finishing the page makes the activity load a javascript URL that sets the Email field
        // from the user data.
        web.webViewClient.onPageFinished(form.findViewById(R.id.web_view), web.lastLoadedUrl)
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.contains("""getElementById("Email").value= "asha@example.com""""))

        (web.getJavascriptInterface(LeadGenBridge.LEADGEN_BRIDGE) as LeadGenBridge).onSuccess()
        assertTrue(form.isFinishing)
    }

    @Test
    fun offlineTheNoNetworkLayoutShowsAndItsButtonOpensTheSettings() {
        val app = RuntimeEnvironment.getApplication()
        // No active network and no SIM make the device look fully offline.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        val form = startForm()
        val webView = form.findViewById<WebView>(R.id.web_view)
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(this@LeadGenActivityTest.url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The error has no description and targets a subframe, yet offline it still swaps the web
        // view for the no-network layout.
        shadowOf(webView).webViewClient.onReceivedError(webView, request, null)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.no_network_layout).visibility)
        assertEquals(View.GONE, webView.visibility)

        form.findViewById<View>(R.id.btn_turn_on_internet).performClick()
        // The retry button leads to the Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(form).nextStartedActivity.action)
    }
}
