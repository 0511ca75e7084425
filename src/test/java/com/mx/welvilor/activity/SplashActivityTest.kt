package com.mx.welvilor.activity

import android.content.Intent
import com.mx.welvilor.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun launcherGoesOnToTheHomeAction() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        val next: Intent = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity.HOME_ACTION, next.action)
        assertEquals(app.packageName, next.`package`)
        assertTrue(splash.isFinishing)
    }
}
