/*
 * Shows a login sheet whose buttons either dismiss it, open settings, or start a login of a chosen
 * type through UserManager. The login step checks connectivity first, then builds a request
 * carrying the SMS and login endpoints, shared headers, a theme and, when known, the SIM's mcc.
 * The activity registers itself as the login callback in onCreate and unregisters in onDestroy, so
 * outcomes reach it only while it is alive. Success sets RESULT_OK and closes the sheet; failure
 * only shows a toast.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.view.View.OnClickListener
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mx.welvilor.App
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HeaderProvider
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.utils.EventReporter
import com.mx.welvilor.utils.PrivacyLinkSpan
import com.mx.welvilor.utils.SimInfo
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.ILoginCallback
import com.torvitec.login.open.LoginRequest
import com.torvitec.login.open.LoginType
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R

class LoginWindowActivity : ActivityBase(), OnClickListener, ILoginCallback {

    companion object {
        @JvmStatic
        fun start(activity: Activity, requestCode: Int) {
            // Launched for a result so the caller can see RESULT_OK, set on successful login,
            // under its own requestCode.
            activity.startActivityForResult(Intent(activity, LoginWindowActivity::class.java), requestCode)
        }
    }

    override fun isTranslucentStatusBar(): Boolean {
        return true
    }

    override fun onPrepareRequest(): Boolean {
        return false
    }

    private fun login(type: LoginType) {
        // Without a network the method returns before any request is built, so no login callback
        // follows this tap.
        if (!NetworkMonitor.isNetworkAvailable(App.context())) {
            Toast.makeText(App.context(), R.string.network_oops_desc, Toast.LENGTH_SHORT).show()
            return
        }
        val builder = LoginRequest.Builder()
            .smsUrl(ApiUrls.smsUrl)
            .loginUrl(ApiUrls.loginUrl)
            .loginType(type)
            .addHeaders(
                HeaderProvider.instance().headers
            )
            .accountKitTheme(com.tencent.qcloud.ugckit.R.style.AccountKitDarkTheme)
        val mcc = SimInfo.mcc
        // The mcc is added only when positive; zero or a negative value leaves it out of the
        // request.
        if (mcc > 0) {
            builder.mcc(mcc)
        }
        // The outcome arrives asynchronously through onSucceed, onFailed or onCancelled, which
        // depends on the registration made in onCreate.
        UserManager.login(this, builder.build())
    }

    private fun showTips() {
        Toast.makeText(App.context(), R.string.login_failed, Toast.LENGTH_SHORT).show()
    }

    override fun finish() {
        super.finish()
        // No enter animation and a slide-down exit; this runs on every close path, including after
        // a successful login.
        overridePendingTransition(0, com.tencent.qcloud.ugckit.R.anim.out_to_bottom)
    }

    override fun onClick(v: View?) {
        // The blank area and the close icon both just dismiss; the settings entry reports a click,
        // opens settings and closes the sheet.
        when (v!!.id) {
            R.id.blank_view -> {
                finish()
            }
            R.id.login_close -> {
                finish()
            }
            R.id.login_setting -> {
                EventReporter.reportSettingsClick("login", null)
                startActivity(Intent(this, SettingsActivity::class.java))
                finish()
            }
            R.id.login_fb -> {
                login(LoginType.FACEBOOK)
            }
            R.id.login_google -> {
                login(LoginType.GOOGLE)
            }
            R.id.login_phone -> {
                login(LoginType.PHONE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_login_window)
        // An optional "title" extra replaces the layout's title; without it the layout text stays.
        val title = intent.getStringExtra("title")
        if (title != null) {
            val viewById = findViewById<AppCompatTextView>(R.id.login_to_title)
            viewById.text = title
        }
        findViewById<View>(R.id.blank_view)
            .setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.login_close)
            .setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.login_setting)
            .setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.login_fb)
            .setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.login_google)
            .setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.login_phone)
            .setOnClickListener(this)

        val spanned = Html.fromHtml(
            resources.getString(
                R.string.login_privacy_policy_and_terms,
                "https://app.example/privacy.html",
                "https://app.example/privacy.html"
            )
        )
        val spannable = spanned as Spannable
        // Each URLSpan from the formatted markup gets a PrivacyLinkSpan over the same start and
        // end, so both spans cover the link text.
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        spans.forEach {
            val start = spannable.getSpanStart(it)
            val end = spannable.getSpanEnd(it)
            spannable.setSpan(PrivacyLinkSpan(), start, end, 0)
        }
        findViewById<AppCompatTextView>(R.id.login_privacy_terms)
            .text = spannable
        findViewById<AppCompatTextView>(R.id.login_privacy_terms)
            .movementMethod = LinkMovementMethod.getInstance()
        // Registered after the views are wired; the matching unregister in onDestroy keeps
        // callbacks from reaching a destroyed activity.
        UserManager.registerLoginCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        UserManager.unregisterLoginCallback(this)
    }

    override fun onSucceed(userInfo: UserInfo?) {
        EventReporter.reportLoginWindowSucceed(11)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onFailed() {
        showTips()
    }

    /**
     * A cancelled login leaves the sheet open with no message.
     */
    override fun onCancelled() {

    }
}
