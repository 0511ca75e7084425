package com.mx.welvilor.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** Starts the app from the manifest's launcher as a user does; gives the MainActivity it goes on to. */
fun launchMain(): MainActivity = launchMainController().get()

/** As [launchMain], with the controller that drives MainActivity's lifecycle. */
fun launchMainController(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val launcher = Class.forName(app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
    Robolectric.buildActivity(launcher.asSubclass(Activity::class.java), launch).setup()
    val next = shadowOf(app).nextStartedActivity
    assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(next, 0)!!.activityInfo.name)
    return Robolectric.buildActivity(MainActivity::class.java, next).setup()
}

/** Lets the main looper and the API calls run. */
fun settle() = repeat(40) { ShadowLooper.idleMainLooper(); Thread.sleep(25) }

/** The texts shown under [v]. */
fun texts(v: View): List<String> = when (v) {
    is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** The view under [v] whose text is [text]. */
fun find(v: View, text: String): View? = when {
    v is TextView && v.text.toString() == text -> v
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
    else -> null
}
