/*
 * Shows the cash center screen and offers static starters for Java and Kotlin callers. start puts
 * the source string and the navigation trail into the intent. onCreate only sets the layout and
 * wires the back button to finish.
 */
package com.mx.welvilor.cash.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mx.welvilor.activity.ActivityBase
import com.mx.welvilor.fromstack.FromStack
import com.next.innovation.takatak.R

/** The cash center: the user's earned cash. Opened from the me tab and the invite H5 page. */
class CashCenterActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_center_me)
        findViewById<android.view.View>(R.id.cash_center_back).setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity?, source: String, fromStack: FromStack?) {
            // A null activity makes the call do nothing instead of failing.
            activity ?: return
            val intent = Intent(activity, CashCenterActivity::class.java).putExtra("source", source)
            // FromStack.putToIntent carries the trail inside the same intent as the source extra.
            FromStack.putToIntent(intent, fromStack)
            activity.startActivity(intent)
        }

        /**
         * Does the same as start under another name; both are static so Java can call them without
         * the companion.
         */
        @JvmStatic
        fun startCashCenter(activity: Activity?, source: String, fromStack: FromStack?) = start(activity, source, fromStack)
    }
}
