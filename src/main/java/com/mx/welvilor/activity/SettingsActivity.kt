package com.mx.welvilor.activity

import android.os.Bundle
import com.next.innovation.takatak.R

/** The settings screen opened from the me tab and the login window. */
class SettingsActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_me)
        findViewById<android.view.View>(R.id.settings_back).setOnClickListener { finish() }
    }
}
