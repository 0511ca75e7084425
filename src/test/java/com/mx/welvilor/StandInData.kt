/*
 * Starts the fake backends the tests talk to, and stores a signed-in user. standInServer serves
 * the stub tree under stubs/server/data from inside the test and replaces EventBus's default
 * instance. standInProcess serves the same tree from a separate Java process and waits until its
 * port accepts connections. Both set ApiUrls.baseUrl, so the app calls whichever server was
 * started last. signIn only writes preferences.
 */
package com.mx.welvilor

import com.mx.welvilor.network.ApiUrls
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * A MockWebServer answering each path with stubs/server/data/<path>.json ("{server}" in it standing for
 * the server's address) or with the media file stubs/server/data/<path> (a POST without either: an empty
 * 200), as the stand-in server does; the app's API points at it.
 */
fun standInServer(): MockWebServer {
    val server = MockWebServer()
    val app = App.getInstance()
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            // A server that a former test left running does not answer a later test's app (its start's config fetch).
            if (App.getInstance() !== app) return MockResponse().setResponseCode(404)
            // The JSON stub is used when it exists; the raw media file is served only when there
            // is no .json file for that path.
            val file = File("stubs/server/data" + request.requestUrl!!.encodedPath + ".json")
            val media = File("stubs/server/data" + request.requestUrl!!.encodedPath)
            return when {
                // The address loses its trailing slash, so "{server}/video/clip.mp4" in a stub
                // becomes a full URL with a single slash.
                file.exists() -> MockResponse().setBody(file.readText().replace("{server}", server.url("/").toString().trimEnd('/')))
                media.isFile -> MockResponse().setBody(Buffer().write(media.readBytes()))
                request.method == "POST" -> MockResponse()
                else -> MockResponse().setResponseCode(404)
            }
        }
    }
    server.start()
    ApiUrls.baseUrl = server.url("/").toString()
    // Screens of former tests in this JVM stay registered on the default bus: a fresh bus, with this test's app, keeps their events out.
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    (RuntimeEnvironment.getApplication() as? App)?.let { EventBus.getDefault().register(it) }
    return server
}

/** Signs the stand-in server's user (v1/user/login.json) in, as a past login leaves it stored. */
fun signIn() {
    // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously, so the app sees the stored
    // user as soon as this returns.
    App.getContext().getSharedPreferences("login_user_info", 0).edit()
        .putString("user", File("stubs/server/data/v1/user/login.json").readText()).commit()
}

/** Runs stubs/server/StandInServer.java on a free port (its log: target/stand-in-server.log) and points the app's API at it. */
fun standInProcess(): Process {
    // Binding port 0 lets the OS choose a free port; the socket is then closed so the child
    // process can bind that port.
    val port = ServerSocket(0).use { it.localPort }
    // Uses the java launcher of the JVM running the tests, which compiles and runs the .java
    // source file directly.
    val java = File(System.getProperty("java.home"), "bin/java").path
    val server = ProcessBuilder(java, "stubs/server/StandInServer.java", "stubs/server/data", "$port")
        .redirectErrorStream(true).redirectOutput(File("target/stand-in-server.log")).start()
    ApiUrls.baseUrl = "http://127.0.0.1:$port/"
    // Tries a TCP connection up to 100 times, 100 ms apart, which is about ten seconds in all.
    repeat(100) {
        try {
            Socket("127.0.0.1", port).close()
            return server
        } catch (e: Exception) {
            Thread.sleep(100)
        }
    }
    // The process is returned even if the port never opened, so a later request fails instead of
    // this call.
    return server
}
