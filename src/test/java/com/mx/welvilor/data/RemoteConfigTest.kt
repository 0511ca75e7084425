package com.mx.welvilor.data

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.video.kit.media.effect.bgm.BgmManager
import com.mx.quavefen.shortv.pictureVideoPublisher
import com.mx.welvilor.activity.CityLocationActivity
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.launchMain
import com.mx.welvilor.activity.settle
import com.mx.welvilor.module.CityLocation
import com.mx.welvilor.standInProcess
import com.next.innovation.takatak.R
import me.drakeet.multitype.MultiTypeAdapter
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

/** Remote config job: the config the app fetches at its start turns on the nearby tab with the config's city list, and the publisher's select cover. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    companion object {
        private lateinit var server: Process

        /** The server runs before the app starts. */
        @BeforeClass
        @JvmStatic
        fun serve() {
            server = standInProcess()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.destroy()
    }

    /** The picture video's song stays the edit's until a post, and none is made here. */
    @After
    fun dropTheSong() = BgmManager.Holder.INSTANCE.release()

    @Test
    fun theFetchedConfigOpensTheNearbyCityListAndSelectCover() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        settle() // the start's fetch is answered
        val main = launchMain()
        find(main.window.decorView, "Nearby")!!.performClick()
        settle()
        main.findViewById<View>(R.id.location_change_tv).performClick()
        val cities = Robolectric.buildActivity(CityLocationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        val list = cities.findViewById<RecyclerView>(R.id.city_recycler_view).adapter as MultiTypeAdapter
        assertEquals(listOf("Bengaluru", "Delhi", "Mumbai", "Pune"), list.items.filterIsInstance<CityLocation.CityBean>().map { it.city })

        assertEquals(View.VISIBLE, pictureVideoPublisher(main).findViewById<View>(R.id.tv_select_cover).visibility)
    }
}
