/*
 * Checks that the package manager resolves an https share link to WebLinksRouterActivity. The
 * router must ask the API's deeplink endpoint, passing the link's path and host as separate query
 * parameters. It then starts the app link that the server returns and finishes. That app link must
 * itself resolve to the router in the activity package.
 */
package com.mx.welvilor.dp

import android.content.Intent
import android.net.Uri
import com.mx.welvilor.activity.settle
import com.mx.welvilor.standInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A share link opened from a browser: the manifest's filter takes it, the API turns it into the app's own link. */
@RunWith(RobolectricTestRunner::class)
class WebLinksRouterActivityTest {
    @Test
    fun aShareLinkIsLookedUpAtTheApiAndOpensTheAppLink() = standInServer().use { server ->
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://share.shortvideo.example/v/xyz"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(WebLinksRouterActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val router = Robolectric.buildActivity(WebLinksRouterActivity::class.java, link).setup().get()
        settle()
        var lookup = server.takeRequest(2, TimeUnit.SECONDS)!!
        // Other requests sent while the screen starts are skipped until the deeplink lookup; each
        // wait is 2 s.
        while (lookup.requestUrl!!.encodedPath != "/api/v1/app/deeplink") lookup = server.takeRequest(2, TimeUnit.SECONDS)!!
        // The path goes in url and the host goes in domain.
        assertEquals("/v/xyz", lookup.requestUrl!!.queryParameter("url"))
        assertEquals("share.shortvideo.example", lookup.requestUrl!!.queryParameter("domain"))
        val appLink = shadowOf(router).nextStartedActivity
        assertEquals("exampleapp://app.example/page/publisher?id=2003", appLink.dataString)
        // The returned app link resolves to the activity package's router, named here as a string,
        // not to this dp class.
        assertEquals("com.mx.welvilor.activity.WebLinksRouterActivity",
            app.packageManager.resolveActivity(appLink, 0)!!.activityInfo.name)
        assertTrue(router.isFinishing)
    }
}
