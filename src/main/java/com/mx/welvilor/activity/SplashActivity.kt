package com.mx.welvilor.activity

import android.content.Intent
import android.os.Bundle

/** The launcher: goes on to the home screen (the action com.next.innovation.takatak.home). */
class SplashActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(HOME_ACTION).setPackage(packageName)
        startActivity(intent)
        finish()
    }

    companion object {
        const val HOME_ACTION = "com.next.innovation.takatak.home"
    }
}
