/*
 * Seeds the login and config preferences directly, loads the config, opens manage account and
 * clicks the Pro row. It checks that an H5 page starts on the config's proAccountCreateUrl, with
 * the stored gender and birthday appended as query parameters.
 */
package com.mx.welvilor.fcm

import android.view.View
import com.mx.welvilor.App
import com.mx.welvilor.data.ConfigManager
import com.mx.welvilor.h5.H5PageActivity
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Manage account: a signed-in creator's Pro row opens the config's Pro account page with the user's gender and birthday. */
@RunWith(RobolectricTestRunner::class)
class ManageAccountActivityTest {
    @Test
    fun theProRowOpensTheProAccountPage() {
        // commit writes the preferences at once, so they are in place before the config loads and
        // the screen reads them.
        App.getContext().getSharedPreferences("login_user_info", 0).edit().putString("user",
            """{"id":"10001","token":"t","name":"Asha Rao","gender":"female","birthday":"1999-02-01","analytics_open":1}""").commit()
        App.getContext().getSharedPreferences("config", 0).edit()
            .putString("config", """{"proAccountCreateUrl":"https://pages.example/pro"}""").commit()
        // Must run after the config preference is written so that proAccountCreateUrl is what gets
        // loaded.
        ConfigManager.loadConfig()
        val screen = Robolectric.buildActivity(ManageAccountActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.account_switch_pro).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(H5PageActivity::class.java.name, page.component!!.className)
        // The URL has no query of its own, so gender follows after a question mark and birthday is
        // joined with an ampersand.
        assertEquals("https://pages.example/pro?gender=female&birthday=1999-02-01", page.dataString)
    }
}
