package com.mx.welvilor.activity

import android.view.View
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Drawer page job (started directly): DrawerNavigationLayout's rows open the tools in the build. */
@RunWith(RobolectricTestRunner::class)
class DrawNavActivityTest {
    private val screen = Robolectric.buildActivity(DrawNavActivity::class.java).setup().get()

    private fun opens(row: Int): String {
        screen.findViewById<View>(row).performClick()
        return shadowOf(screen).nextStartedActivity.component!!.className
    }

    @Test
    fun rowsOpenTheirTools() {
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_creator_center).visibility)
        assertEquals(GameCentreActivity::class.java.name, opens(R.id.game_center_tv))
        assertEquals(ClassifyListActivity::class.java.name, opens(R.id.downloads_tv))
        assertEquals(StatusSaverActivity::class.java.name, opens(R.id.whats_app_tv))
        assertEquals(SettingsActivity::class.java.name, opens(R.id.settings_tv))
    }
}
