/*
 * Shared helpers for the Robolectric tests: they launch the app as the launcher would, wait for
 * background work, and search view trees by text. launchMainController resolves the manifest's
 * launch intent, runs that activity, and requires that the next activity it starts resolves to
 * MainActivity before building it. So a change in the startup route fails here, before any test
 * body runs. settle drains the main looper with real sleeps in between, so replies from other
 * threads can post back. openAuthorsPage, meTab and searchAs chain these steps: launch, click,
 * settle, then build by hand the activity the click started, because Robolectric only records
 * started intents.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.fragment.MeFragment
import com.mx.welvilor.view.VerticalViewPager
import com.next.innovation.takatak.R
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
    // getLaunchIntentForPackage gives null when the manifest declares no launcher entry, and the
    // !! makes that an immediate failure.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // The class is loaded from the resolved name, so the test follows whatever the manifest
    // declares as launcher.
    val launcher = Class.forName(app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name)
    Robolectric.buildActivity(launcher.asSubclass(Activity::class.java), launch).setup()
    // nextStartedActivity pops the recorded intent, so it can be read only once.
    val next = shadowOf(app).nextStartedActivity
    // The check goes through resolution, so an implicit intent that routes to MainActivity also
    // passes.
    assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(next, 0)!!.activityInfo.name)
    return Robolectric.buildActivity(MainActivity::class.java, next).setup()
}

/** [intent] as a started activity gets it on a device: a parcelled copy, not the caller's objects. */
fun parcelled(intent: Intent): Intent =
    Parcel.obtain().run { intent.writeToParcel(this, 0); setDataPosition(0); Intent.CREATOR.createFromParcel(this).also { recycle() } }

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
    // Matches the whole text exactly and, unlike texts, ignores visibility, so a hidden view can
    // match.
    v is TextView && v.text.toString() == text -> v
    // The search is depth first in child order, and it stops at the first subtree that returns a
    // view.
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
    else -> null
}

/** Launcher -> home feed -> the third video's author -> the author's page. */
fun openAuthorsPage(): PublisherActivity {
    val main = launchMain()
    settle()
    val root = main.window.decorView
    // Climbs from the caption's TextView, parent by parent, to the VerticalViewPager that holds
    // it.
    var pager = find(root, "Sunset dance on the beach #dance")!!.parent as View
    while (pager !is VerticalViewPager) pager = pager.parent as View
    // Index 2 is the third page, and settle lets it bind before its author name is searched for.
    pager.currentItem = 2
    settle()
    find(root, "Kabir Das")!!.performClick()
    // settle runs after setup so the author page's own requests can finish.
    return Robolectric.buildActivity(PublisherActivity::class.java, shadowOf(main).nextStartedActivity).setup().get().also { settle() }
}

/** Launcher -> MainActivity -> me tab (logging in when asked); gives the me page. */
fun meTab(): MeFragment {
    val main = launchMain()
    main.findViewById<View>(R.id.mine_layout).performClick()
    // If a user is already signed in, no "login" fragment exists and the safe calls below skip the
    // click.
    settle()
    (main.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment?)
        ?.requireView()?.findViewById<View>(R.id.login_google)?.performClick()
    settle()
    // The cast fails if me_container holds no MeFragment, for example when the login did not
    // complete.
    return main.supportFragmentManager.findFragmentById(R.id.me_container) as MeFragment
}

/** The me tab's add-friend entry opens the search; "as" is typed and searched from the keyboard. */
fun searchAs(): Pair<FriendSearchActivity, RecyclerView> {
    val me = meTab()
    me.requireView().findViewById<View>(R.id.add_friend_iv).performClick()
    val search = Robolectric.buildActivity(FriendSearchActivity::class.java,
        shadowOf(me.requireActivity()).nextStartedActivity).setup().get()
    settle()
    val input = search.findViewById<EditText>(R.id.search_et)
    // Focus, text, then IME_ACTION_SEARCH, so the field's editor-action handling runs as it would
    // for the keyboard's search key.
    input.requestFocus()
    input.setText("as")
    input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    settle()
    val list = search.findViewById<RecyclerView>(R.id.search_recycler_view)
    return search to list
}
