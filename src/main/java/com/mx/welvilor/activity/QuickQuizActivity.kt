/*
 * Shows two quiz images which, when tapped, each log an analytics event and then open a fixed web
 * page in whatever app handles VIEW intents, while the back icon closes the screen.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.mx.welvilor.n.AnalyticsEvent
import com.next.innovation.takatak.R

class QuickQuizActivity : ActivityBase() {

    companion object {

        fun start(activity: Activity) {
            val intent = Intent(activity, QuickQuizActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
        }
    }

    private fun openLink(url: String) {
        // The default category lets the system pick a matching app, and NEW_TASK opens it in its
        // own task; if no app can handle the URL, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        val intent = Intent("android.intent.action.VIEW", Uri.parse(url)).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_quiz)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.quick_quiz1).setOnClickListener {
            // The event is logged before the link opens, so it is recorded even if opening then
            // fails.
            AnalyticsEvent.newEvent("quiz1Clicked").log()
            openLink("https://static.quizhost.example/quiz-2/#/")
        }
        findViewById<ImageView>(R.id.quick_quiz2).setOnClickListener {
            AnalyticsEvent.newEvent("quiz2Clicked").log()
            openLink("https://static.quizhost.example/quiz/#/")
        }
    }

}
