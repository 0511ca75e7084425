/*
 * Robolectric tests that drive the friend screens and home's recommend pop against a
 * MockWebServer, checking both what the screens show and the JSON the app posted. requestTo pulls
 * recorded requests off the server until one has the wanted path, and json parses its body, so
 * each test checks the UI first and then the request behind it. The contact tests register a
 * contacts provider holding given numbers, grant READ_CONTACTS, pass the grant result to the me
 * tab, and build the activity it started. The pop tests write the "config" preference before home
 * launches and, in one case, hold back the location_suggest response with a latch so it arrives
 * while home is stopped.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.dialog.RecommendDialog
import app.base.core.helper.RecommendPopState
import com.mx.welvilor.signIn
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/** The friend screens as the me tab opens them: search and follow, a result's publisher page, contact matches; home's recommend pop. */
@RunWith(RobolectricTestRunner::class)
class FriendScreensTest {
    /**
     * Requests to other paths are taken and dropped, so requests must be awaited in the order the
     * app sends them: a path already skipped cannot be found later. Each wait lasts up to 2
     * seconds, and `!!` then fails the test instead of looping forever.
     */
    private fun requestTo(server: MockWebServer, path: String): RecordedRequest {
        while (true) {
            val request = server.takeRequest(2, TimeUnit.SECONDS)!!
            if (request.requestUrl!!.encodedPath == path) return request
        }
    }

    /**
     * Reading the body consumes the request's buffer, so parse each recorded request only once.
     */
    private fun json(request: RecordedRequest) = JSONObject(request.body.readUtf8())

    @Test
    fun searchShowsMatchesAndFollowTurnsToFollowing() = standInServer().use { server ->
        val (_, list) = searchAs()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Asha Rao", row.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("as", json(requestTo(server, "/v1/friend/search")).getString("name"))

        val follow = row.findViewById<TextView>(R.id.tv_follow)
        assertEquals("Follow", follow.text.toString())
        follow.performClick()
        settle()
        val body = json(requestTo(server, "/v1/follow/update"))
        // The three fields are joined so one assertion checks them all: id u201, follow 1 and
        // position 0, the row that was clicked.
        assertEquals("u201 1 0", body.getString("id") + " " + body.getInt("follow") + " " + body.getInt("position"))
        assertEquals("Following", follow.text.toString())
    }

    @Test
    fun tappingAResultOpensThePublisherPage() = standInServer().use { server ->
        val (search, list) = searchAs()
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Robolectric only records the started Intent, so the publisher page is built here from
        // the Intent the search screen sent.
        val publisher = Robolectric.buildActivity(PublisherActivity::class.java,
            shadowOf(search).nextStartedActivity).setup().get()
        settle()
        val page = publisher.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(page is PublisherParentFragment)
        val view = page!!.requireView()
        assertEquals("Kabir Das", view.findViewById<TextView>(R.id.publisher_name_tv).text.toString())
        // The recorded path keeps its query string, so this also checks that the tapped second
        // result asked for id 2003.
        assertEquals("/v1/publisher/info?id=2003", requestTo(server, "/v1/publisher/info").path)
        assertEquals("Cats, doors and other mysteries", view.findViewById<TextView>(R.id.publisher_desc_tv).text.toString())
    }

    /** The phone's contacts hold [numbers]; the me tab, once the contacts permission is granted, opens the contact matches. */
    private fun connectWith(vararg numbers: String): FriendConnectActivity {
        // The provider ignores the URI, projection and selection and always returns one NUMBER
        // column with a row per number; with no numbers the cursor is empty.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
                MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { numbers.forEach { addRow(arrayOf(it)) } }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val me = meTab()
        // The grant is handed straight to the me tab with request code 2321, in place of a
        // permission dialog.
        me.onRequestPermissionsResult(2321, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        return Robolectric.buildActivity(FriendConnectActivity::class.java,
            shadowOf(me.requireActivity()).nextStartedActivity).setup().get().also { settle() }
    }

    @Test
    fun connectPostsThePhonesAndListsTheMatches() = standInServer().use { server ->
        val connect = connectWith("+91 98765-43210")
        // "+91 98765-43210" is posted as "+919876543210": the space and dash are gone from what
        // the app sends.
        assertEquals("[\"+919876543210\"]", json(requestTo(server, "/v1/friend/contact_suggest")).getJSONArray("phones").toString())
        settle()
        val list = connect.findViewById<RecyclerView>(R.id.connect_recycler_view)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Kiran Das", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun connectWithNoContactsStopsLoadingAndShowsTheNoContactsView() = standInServer().use {
        val connect = connectWith()
        assertEquals(View.GONE, connect.findViewById<View>(R.id.loading_layout).visibility)
        assertTrue(find(connect.window.decorView, connect.getString(R.string.no_contacts_results))!!.isShown)
    }

    @Test
    fun suggestionsAnsweredWhileHomeIsStoppedPopOnItsNextResume() = standInServer().use { server ->
        signIn()
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("config", """{"popupsTimeInterval":0}""").commit()
        val answer = CountDownLatch(1)
        val standIn = server.dispatcher
        // The wrapper answers every request through the old dispatcher, but for location_suggest
        // it blocks the server thread for up to 10 seconds, until the latch opens, so the answer
        // cannot reach home before home is stopped.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = standIn.dispatch(request)
                .also { if (request.path == "/v1/friend/location_suggest") answer.await(10, TimeUnit.SECONDS) }
        }
        val main = launchMainController()
        // Home must have asked for suggestions before it is stopped, or the answer would not be
        // pending.
        requestTo(server, "/v1/friend/location_suggest")
        main.pause().stop()
        answer.countDown()
        // Settles at most 20 times while a recommend request is still in flight, so the held
        // answer is handled while home is stopped.
        repeat(20) { if (RecommendPopState.requesting) settle() }
        main.start().resume()
        settle()
        assertEquals(listOf("Ravi Kumar", "Meera Iyer"), texts(pop(main.get().supportFragmentManager)!!.requireView()))
        // A zero timeout drains the remaining requests until null. Because none is another
        // location_suggest, the pop on resume came from the answer held over, not from a new
        // request.
        assertTrue(generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.none { it.path == "/v1/friend/location_suggest" })
    }

    @Test
    fun aPopShowingWhenHomeIsRotatedKeepsItsSuggestions() = standInServer().use {
        signIn()
        val config = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0)
        config.edit().putString("config", """{"popupsTimeInterval":0}""").commit()
        val main = launchMainController()
        repeat(20) { if (RecommendPopState.requesting) settle() }
        // The interval changes from 0 to 3 before recreate, so the check after recreate runs under
        // a different config than the one that produced the pop.
        config.edit().putString("config", """{"popupsTimeInterval":3}""").commit()
        main.recreate()
        settle()
        val pop = pop(main.get().supportFragmentManager)!!
        assertEquals(listOf("Ravi Kumar", "Meera Iyer"), texts(pop.requireView()))
        assertTrue(RecommendPopState.instance.isPopShowing(RecommendPopState.TAG))
        // Dismissing the pop must also clear the showing flag in RecommendPopState.
        pop.dismiss()
        settle()
        assertFalse(RecommendPopState.instance.isPopShowing(RecommendPopState.TAG))
    }

    /**
     * Searches depth-first through each fragment's child manager and returns the first
     * RecommendDialog found, or null if there is none.
     */
    private fun pop(fm: FragmentManager): RecommendDialog? = fm.fragments.firstNotNullOfOrNull { it as? RecommendDialog ?: pop(it.childFragmentManager) }
}
