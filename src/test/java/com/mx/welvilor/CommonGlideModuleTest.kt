/*
 * Loads an ImageModel through Glide against a MockWebServer and checks the downloaded file's
 * contents, its cache folder and the request path.
 */
package com.mx.welvilor

import base.app.core.image.ImageModel
import com.bumptech.glide.Glide
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Glide takes the app's module: an ImageModel loads through its loader into the "image_cache" disk cache. */
@RunWith(RobolectricTestRunner::class)
class CommonGlideModuleTest {
    @Test
    fun anImageModelIsFetchedIntoTheImageCache() = MockWebServer().use { server ->
        server.enqueue(MockResponse().setBody("image bytes"))
        val app = RuntimeEnvironment.getApplication()
        var file: File? = null
        // Glide refuses a blocking get() on the main thread, so the load runs on a worker thread
        // and join waits for it.
        thread {
            file = Glide.with(app).downloadOnly().load(ImageModel(server.url("/a.png").toString())).submit().get(10, TimeUnit.SECONDS)
        }.join()
        assertEquals("image bytes", file!!.readText())
        assertEquals("image_cache", file!!.parentFile!!.name)
        // takeRequest returns the first request the server recorded.
        assertEquals("/a.png", server.takeRequest().path)
    }
}
