/*
 * The logout row shows only when a user is logged in at creation. Tapping it posts MainActivity's
 * LogoutCommand and closes the screen without waiting for the logout.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.view.View
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R

/** The settings screen opened from the me tab and the login window; logging out goes through MainActivity. */
class SettingsActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_me)
        findViewById<View>(R.id.settings_back).setOnClickListener { finish() }
        val logout = findViewById<View>(R.id.settings_logout)
        // Visibility is decided once in onCreate, so a login change while the screen is open does
        // not update it.
        logout.visibility = if (UserManager.isLogin()) View.VISIBLE else View.GONE
        logout.setOnClickListener {
            MainActivity.LogoutCommand().post()
            finish()
        }
    }
}
