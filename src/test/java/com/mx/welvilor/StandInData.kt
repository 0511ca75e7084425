package com.mx.welvilor

import com.mx.welvilor.network.ApiUrls
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File

/**
 * A MockWebServer answering each path with stubs/server/data/<path>.json ("{server}" in it standing for
 * the server's address) or with the media file stubs/server/data/<path>, as the stand-in server does;
 * the app's API points at it.
 */
fun standInServer(): MockWebServer {
    val server = MockWebServer()
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val file = File("stubs/server/data" + request.requestUrl!!.encodedPath + ".json")
            val media = File("stubs/server/data" + request.requestUrl!!.encodedPath)
            return when {
                file.exists() -> MockResponse().setBody(file.readText().replace("{server}", server.url("/").toString().trimEnd('/')))
                media.isFile -> MockResponse().setBody(Buffer().write(media.readBytes()))
                else -> MockResponse().setResponseCode(404)
            }
        }
    }
    server.start()
    ApiUrls.baseUrl = server.url("/").toString()
    return server
}
