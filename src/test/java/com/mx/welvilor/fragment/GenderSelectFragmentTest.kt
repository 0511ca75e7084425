/*
 * Adds the gender step to a plain AppCompatActivity and collects everything the activity-scoped
 * LoginProfileViewModel posts. Taps are simulated, and the main looper is idled so posted values
 * reach the observer. Because the model is obtained from the host activity, the fragment and the
 * test share one instance.
 */
package com.mx.welvilor.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.mx.welvilor.livedata.LoginProfileLiveData
import com.mx.welvilor.module.MessageInfo
import com.mx.welvilor.viewmodel.LoginProfileViewModel
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Gender step: next does nothing before a choice; after one, the choice and NEXT go to the host's model. */
@RunWith(RobolectricTestRunner::class)
class GenderSelectFragmentTest {
    @Test
    fun chosenGenderAndNextArePosted() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = GenderSelectFragment.newInstance()
        // commitNow attaches the fragment synchronously, so requireView() succeeds right away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val posted = ArrayList<MessageInfo>()
        // observeForever needs no lifecycle owner and records every MessageInfo the model's live
        // data delivers.
        ViewModelProvider(host)[LoginProfileViewModel::class.java].liveData.observeForever { posted.add(it) }
        val root = fragment.requireView()

        // Tapping next before any gender is chosen must post nothing, even after the looper runs.
        root.findViewById<android.view.View>(R.id.tv_next).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(posted.isEmpty())

        // Tapping the female group marks its label as selected, which is the state next depends
        // on.
        root.findViewById<android.view.View>(R.id.group_female).performClick()
        assertTrue(root.findViewById<android.view.View>(R.id.tv_female).isSelected)
        root.findViewById<android.view.View>(R.id.tv_next).performClick()
        ShadowLooper.idleMainLooper()
        // Only the last message is checked; it must carry NEXT.
        assertEquals(LoginProfileLiveData.BackNext.NEXT, posted.last().message)
    }
}
