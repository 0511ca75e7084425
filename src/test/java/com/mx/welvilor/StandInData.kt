package com.mx.welvilor

import com.mx.welvilor.network.ApiUrls
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

/** A MockWebServer answering each path with stubs/server/data/<path>.json (a POST without one: empty 200), as the stand-in server does; the app's API points at it. */
fun standInServer(): MockWebServer {
    val server = MockWebServer()
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val file = File("stubs/server/data" + request.requestUrl!!.encodedPath + ".json")
            return when {
                file.exists() -> MockResponse().setBody(file.readText())
                request.method == "POST" -> MockResponse()
                else -> MockResponse().setResponseCode(404)
            }
        }
    }
    server.start()
    ApiUrls.baseUrl = server.url("/").toString()
    return server
}
