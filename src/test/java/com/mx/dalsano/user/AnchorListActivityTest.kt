package com.mx.dalsano.user

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mx.welvilor.network.ApiUrls
import com.next.innovation.takatak.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The home tab's live entry opens the room list, which pages through the rooms the API lists. */
@RunWith(RobolectricTestRunner::class)
class AnchorListActivityTest {
    private val server = MockWebServer()
    private val baseUrl = ApiUrls.baseUrl

    @After
    fun tearDown() {
        ApiUrls.baseUrl = baseUrl
        server.shutdown()
    }

    @Test
    fun startListsTheServersRooms() {
        server.enqueue(MockResponse().setBody(File("stubs/server/data/v1/live/list.json").readText()))
        ApiUrls.baseUrl = server.url("/").toString()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AnchorListActivity.start(host, "homeIcon")
        val screen = Robolectric.buildActivity(AnchorListActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val end = System.currentTimeMillis() + 5000
        while (screen.adapter.count == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals("/v1/live/list?type=0", server.takeRequest().path)
        val names = screen.supportFragmentManager.fragments.map {
            it.requireView().findViewById<TextView>(R.id.tv_anchor_name).text.toString()
        }
        assertEquals(listOf("Meera Singh", "Ravi Kumar"), names)
    }
}
