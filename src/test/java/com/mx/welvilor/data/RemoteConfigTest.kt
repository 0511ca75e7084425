package com.mx.welvilor.data

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.video.kit.media.effect.bgm.BgmManager
import com.mx.quavefen.shortv.pictureVideoPublisher
import com.mx.quavefen.shortv.videoeditor.edit.TypefaceHelper
import com.mx.welvilor.activity.CityLocationActivity
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.fragment.LoginDialogFragment
import com.mx.welvilor.module.CityLocation
import com.mx.welvilor.standInProcess
import com.mx.welvilor.utils.ActivityUtils
import com.next.innovation.takatak.R
import com.torvitec.login.open.UserManager
import me.drakeet.multitype.MultiTypeAdapter
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Remote config job: the config the app fetches at its start turns on the nearby tab with the config's city list, and the publisher's select cover; the typefaces it fetches fill the editor's text panel. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    companion object {
        /**
         * Set in serve; stop would throw if serve never ran.
         */
        private lateinit var server: Process

        /** The server runs before the app starts, which has no typefaces yet, as a fresh process. */
        @BeforeClass
        @JvmStatic
        fun serve() {
            // Clears the cached typeface list and the loading flag so the editor's first opening
            // shows the typefaces fetched at start.
            ReflectionHelpers.setStaticField(TypefaceHelper::class.java, "typefaceInfo", null)
            ReflectionHelpers.setStaticField(TypefaceHelper::class.java, "loading", false)
            // a post within 500 ms of the last launch is ignored, and the device's clock starts afresh each test
            ReflectionHelpers.setStaticField(ActivityUtils::class.java, "lastLaunch", 0L)
            server = standInProcess()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.destroy()
    }

    /** The picture video's song stays the edit's until a post, and none is made here. */
    @After
    fun dropTheSong() {
        BgmManager.Holder.INSTANCE.release()
        // Logs out so the Google login made in the test doesn't carry over into another.
        UserManager.logout(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theFetchedConfigOpensTheNearbyCityListAndSelectCover() {
        val app = RuntimeEnvironment.getApplication()
        // Fine location is granted before the nearby tab is opened.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        settle() // the start's fetch is answered
        val main = launchMain()
        find(main.window.decorView, "Nearby")!!.performClick()
        settle()
        main.findViewById<View>(R.id.location_change_tv).performClick()
        val cities = Robolectric.buildActivity(CityLocationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        val list = cities.findViewById<RecyclerView>(R.id.city_recycler_view).adapter as MultiTypeAdapter
        // Only CityBean entries are compared, in order; other item types in the adapter are
        // skipped.
        assertEquals(listOf("Bengaluru", "Delhi", "Mumbai", "Pune"), list.items.filterIsInstance<CityLocation.CityBean>().map { it.city })

        // The editor's first opening lists the start's typefaces: the second picked is the post's text_font.
        val publisher = pictureVideoPublisher(main) { editor ->
            editor.findViewById<View>(R.id.cl_subtitle_container).performClick()
            val subtitle = editor.subtitleEdit.subtitleLayout
            // Measured and laid out by hand so the view holder at position 1 exists.
            val strip = subtitle.findViewById<RecyclerView>(R.id.rv_typeface_list).apply { measure(1000, 200); layout(0, 0, 1000, 200) }
            assertEquals(listOf("Roboto Medium", "DejaVu Sans Mono Oblique"), subtitle.typefaceItems.map { it.itemName })
            // Picks the second typeface, whose name must come back as the post's text_font.
            strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            subtitle.editText.setText("Hello")
            settle()
            subtitle.InputListener(subtitle.editText).onEditEnd() // the keyboard closes: the text is laid
        }
        // Select cover is visible because the config fetched at start turns it on.
        assertEquals(View.VISIBLE, publisher.findViewById<View>(R.id.tv_select_cover).visibility)
        // Posting while signed out brings up the login dialog; after the Google login, the next
        // started intent carries meta as a JSON string.
        publisher.findViewById<View>(R.id.cv_post).performClick()
        settle()
        (publisher.supportFragmentManager.findFragmentByTag("login") as LoginDialogFragment).requireView().findViewById<View>(R.id.login_google).performClick()
        settle()
        val meta = JSONObject(shadowOf(app).nextStartedActivity.getStringExtra("meta")!!)
        assertEquals("DejaVu Sans Mono Oblique", meta.getString("text_font"))
    }
}
