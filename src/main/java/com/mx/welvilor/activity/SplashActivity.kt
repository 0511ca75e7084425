/*
 * Starts MainActivity and finishes at once, so back from the home screen does not return here.
 */
package com.mx.welvilor.activity

import android.content.Intent
import android.os.Bundle

/** The launcher: goes on to the home screen, MainActivity. */
class SplashActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
