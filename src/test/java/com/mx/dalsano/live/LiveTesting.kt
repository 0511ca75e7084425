/*
 * Helpers for the live tests. liveServer makes listed paths answer with fixed JSON while every
 * other path still gets the data files. waitUntil and requestTo let a test wait on the app's
 * background work. hearts records each view added to a layout from the moment it is called.
 */
package com.mx.dalsano.live

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.mx.welvilor.App
import com.mx.welvilor.standInServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The stand-in server, with [answers] (path -> JSON) in place of its data files. */
fun liveServer(answers: Map<String, String> = emptyMap()): MockWebServer {
    val server = standInServer()
    // The data-file dispatcher is kept so that any path missing from answers still falls through
    // to it.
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
    // Gives up after five seconds without failing, so callers assert their condition afterwards.
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        // Draining the main looper between polls runs the callbacks that background work has
        // posted.
        ShadowLooper.idleMainLooper()
    }
}

fun requestTo(server: MockWebServer, path: String): RecordedRequest {
    while (true) {
        // Requests to other paths are taken and dropped. If nothing arrives within five seconds,
        // the null fails the test at the !! instead of blocking.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        if (request.requestUrl!!.encodedPath == path) return request
    }
}

/** The hearts that float up [layout] from now on. */
fun hearts(layout: ViewGroup): List<View> = mutableListOf<View>().also { added ->
    layout.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
        // The list only grows; views removed later stay in it.
        override fun onChildViewAdded(parent: View?, child: View) { added.add(child) }
        override fun onChildViewRemoved(parent: View?, child: View?) {}
    })
}

/** Search results: the signed-in user and another user, both live. */
const val LIVE_RESULTS = """{"items":[{"id":"10001","name":"Asha Rao","inlive":1},{"id":"u-203","name":"Kiran Das","inlive":1}],"queryId":"q1","next":""}"""
