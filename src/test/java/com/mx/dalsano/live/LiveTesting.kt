package com.mx.dalsano.live

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.App
import com.mx.welvilor.activity.FriendSearchActivity
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The stand-in server, with [answers] (path -> JSON) in place of its data files. */
fun liveServer(answers: Map<String, String> = emptyMap()): MockWebServer {
    val server = standInServer()
    val files = server.dispatcher
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
            answers[request.requestUrl!!.encodedPath]?.let { MockResponse().setBody(it) } ?: files.dispatch(request)
    }
    return server
}

/** This device is the one the stand-in server's streams were made on. */
fun onStreamDevice() {
    Settings.Secure.putString(App.context.contentResolver, Settings.Secure.ANDROID_ID, "stand-in-device")
}

fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        ShadowLooper.idleMainLooper()
    }
}

fun requestTo(server: MockWebServer, path: String): RecordedRequest {
    while (true) {
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        if (request.requestUrl!!.encodedPath == path) return request
    }
}

/** Launcher -> me tab (logging in) -> add friend -> search "as": the search screen and its results. */
fun searchFriends(): Pair<FriendSearchActivity, RecyclerView> {
    val main = launchMain()
    main.findViewById<View>(R.id.mine_layout).performClick()
    settle()
    (main.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment?)
        ?.requireView()?.findViewById<View>(R.id.login_google)?.performClick()
    settle()
    val me = main.supportFragmentManager.findFragmentById(R.id.me_container)!!
    me.requireView().findViewById<View>(R.id.add_friend_iv).performClick()
    val search = Robolectric.buildActivity(FriendSearchActivity::class.java,
        shadowOf(me.requireActivity()).nextStartedActivity).setup().get()
    settle()
    val input = search.findViewById<EditText>(R.id.search_et)
    input.requestFocus()
    input.setText("as")
    input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    settle()
    return search to search.findViewById(R.id.search_recycler_view)
}

/** The hearts that float up [layout] from now on. */
fun hearts(layout: ViewGroup): List<View> = mutableListOf<View>().also { added ->
    layout.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View) { added.add(child) }
        override fun onChildViewRemoved(parent: View?, child: View?) {}
    })
}

/** Search results: the signed-in user and another user, both live. */
const val LIVE_RESULTS = """{"items":[{"id":"10001","name":"Asha Rao","inlive":1},{"id":"u-203","name":"Kiran Das","inlive":1}],"queryId":"q1","next":""}"""
