/*
 * Checks that the quick quiz screen, launched through its start() helper, opens the quiz page in a
 * browser when its second quiz image is tapped. The launch intent is read from the host's shadow
 * and the browser intent from the quiz screen's shadow.
 */
package com.mx.welvilor.activity

import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuickQuizActivityTest {

    @Test
    fun quizImageOpensItsPageInABrowser() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        QuickQuizActivity.start(host)
        val quiz = Robolectric.buildActivity(QuickQuizActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        quiz.findViewById<ImageView>(R.id.quick_quiz2).performClick()
        // Robolectric records the ACTION_VIEW intent instead of opening a browser, so its action
        // and data can be asserted.
        val browse = shadowOf(quiz).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertEquals("https://static.quizhost.example/quiz/#/", browse.dataString)
    }
}
