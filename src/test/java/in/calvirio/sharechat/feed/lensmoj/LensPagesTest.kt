/*
 * Opens the lens feed and lens detail pages inside a MojHostActivity, with a local MockWebServer
 * answering their calls, and checks what they show and which requests they send. Each test gets a
 * fresh server in start, and stop shuts it down, so recorded requests never carry over between
 * tests. open attaches a page with its arguments and calls settle before handing back the view, so
 * every assertion runs after that step.
 */
package `in`.calvirio.sharechat.feed.lensmoj

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mx.welvilor.activity.settle
import com.mx.welvilor.activity.texts
import com.mx.welvilor.standInServer
import `in`.calvirio.sharechat.MojHostActivity
import `in`.calvirio.sharechat.feed.lensmoj.lensfeed.LensFeedFragment
import landing.LandingExperience
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sharemedium.ShareMedium
import sharemodel.AppShareOption
import sharemodel.ShareApp
import sharemodel.ShareEntity
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LensPagesTest {
    private lateinit var server: MockWebServer

    @Before
    fun start() {
        server = standInServer()
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Arguments go in before the fragment is added, so they are present from its first lifecycle
     * callback; commitNow attaches it synchronously, so requireView succeeds once settle has run.
     */
    private fun open(page: Fragment, args: Bundle): View {
        val host = Robolectric.buildActivity(MojHostActivity::class.java).setup().get()
        page.arguments = args
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        settle()
        return page.requireView()
    }

    @Test
    fun lensFeedShowsTheLensPostsFromTheServer() {
        val view = open(LensFeedFragment(), Bundle().apply { putString("KEY_LENS_ID", "lens-rain"); putString("KEY_REFERRER", "lensPage") })
        // The page must show exactly these texts, in this order.
        assertEquals(listOf("310 views", "92 views"), texts(view))
        // takeRequest gives the oldest recorded request and waits if none has arrived yet, so the
        // feed call must be the first request the page sends.
        val asked = server.takeRequest().requestUrl!!
        assertEquals("/v1/lens/feed", asked.encodedPath)
        assertEquals("lens-rain", asked.queryParameter("lensId"))
    }

    @Test
    fun lensPageShowsTheLensDetailsFromTheServer() {
        val page = MojLensFragment()
        val view = open(page, Bundle().apply { putString("LENS_ID", "lens-rain") })
        assertEquals("Rainbow Rain", page.binding.layoutHeader.tvLensName.text.toString())
        assertEquals("1.2K Plays", page.binding.layoutHeader.tvLensPlays.text.toString())
        assertEquals(View.VISIBLE, page.binding.layoutHeader.header.visibility)
        assertEquals("lens-rain", page.lensDetails!!.id)
        // requestCount counts every request since this test's server started, and none was taken
        // before, so this drains all of them; the details call need not be first, and the
        // favourite checks below then see only later requests.
        assertTrue("/v1/lens/details?lensId=lens-rain" in List(server.requestCount) { server.takeRequest().path })
        // The favourite button shows each answer, so the next tap asks the opposite.
        val favourite = page.binding.layoutHeader.tvLensFavourite
        for (shown in listOf("Added to favourites", "Add to favourites")) {
            // Lets time-based main-thread work run before each tap, so the second tap is not made
            // while the first one is still pending.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            favourite.performClick()
            settle()
            assertEquals(shown, favourite.text.toString())
            // The next recorded request after each tap must be the favourite call.
            assertEquals("/v1/lens/favourite", server.takeRequest().requestUrl!!.encodedPath)
        }
    }

    @Test
    fun sharingAPostToChosenChatUsersSendsItToChat() {
        val page = MojLensFragment()
        open(page, Bundle().apply { putString("LENS_ID", "lens-rain") })
        // Calls the share handler directly with the chat medium and one chosen user, without going
        // through any share UI.
        page.onOptionClick(ShareEntity.Post("p1", "u"), AppShareOption(ShareApp(ShareMedium.MOJ_CHAT)), "p1", listOf("u1"), LandingExperience.DEFAULT)
        settle()
        // Drains every recorded request, since the chat share call comes after the page's own
        // loading requests.
        assertTrue("/v1/chat/share" in List(server.requestCount) { server.takeRequest().requestUrl!!.encodedPath })
    }
}
