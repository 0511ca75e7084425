/*
 * Builds the account management screen, which has a phone-link row and a pro-account row, from the
 * current user info and the remote config. onCreate fills both rows and routes their clicks to
 * onClick. If there is no user or the token is empty, the screen closes at once. The pro row is
 * shown only when a pro account URL is configured and analytics is open for the user. A private
 * account must confirm a dialog before the pro page opens, while other accounts go straight to
 * openProAccountPage, which adds gender and birthday to the URL and opens it in H5PageActivity.
 */
package com.mx.welvilor.fcm

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.mx.welvilor.activity.ActivityBase
import com.mx.welvilor.data.ConfigManager
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.s.ThrottledClickListener as ClickThrottleListener
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.h5.H5PageActivity
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R

class ManageAccountActivity : ActivityBase(), View.OnClickListener {

    /**
     * Click listeners are attached in onCreate only for an unlinked phone and a non-pro account,
     * so clicks reach this method only in those states. The view id is matched against ids read
     * back through findViewById.
     */
    override fun onClick(view: View?) {
        view ?: return
        when (view.id) {
            findViewById<ConstraintLayout>(R.id.phone_number_tv).id -> {
                ActivityUtils.bindPhone(this, "manageAccount", ManageAccountNavListener(this))
            }
            findViewById<AppCompatTextView>(R.id.account_switch_pro).id -> {
                AnalyticsEvent.create("switchToProAccountClicked").send(true)
                val userInfo = UserManager.getUserInfo()
                // Only a private account (privateAccount == 1) sees the confirmation dialog.
                // Continue is handled by SwitchProConfirmListener, and Cancel has no listener, so
                // it just closes the dialog.
                if (userInfo != null && userInfo.privateAccount == 1) {
                    val builder = AlertDialog.Builder(this, R.style.AlertRedButtonTheme)
                    builder.setTitle(R.string.switch_pro_account_title)
                    builder.setMessage(R.string.switch_pro_account_message)
                    builder.setPositiveButton(R.string.continues, SwitchProConfirmListener(this))
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.show()
                } else {
                    openProAccountPage()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_account)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        val userInfo = UserManager.getUserInfo()
        // Without a logged-in user and token, none of the rows can be filled, so the activity
        // finishes before any view setup that depends on the user.
        if (userInfo == null || TextUtils.isEmpty(userInfo.token)) {
            finish()
            return
        }
        // setCompoundDrawables draws a drawable using its current bounds, so the bounds are set to
        // the intrinsic size here, or the arrow would not show.
        editArrowDrawable = ActivityUtils.getDrawable(R.drawable.ic_edit_arrow)
        editArrowDrawable?.run {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        // An unlinked phone shows the link prompt in white with the arrow, and the row can be
        // clicked. A linked phone shows the number dimmed with no arrow and no listener.
        if (userInfo.linkPhone.isNullOrEmpty()) {
            findViewById<TextView>(R.id.link_arrow).text = resources.getString(R.string.link_content)
            findViewById<TextView>(R.id.link_arrow).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.link_arrow).setCompoundDrawables(null, null, editArrowDrawable, null)
            findViewById<ConstraintLayout>(R.id.phone_number_tv).setOnClickListener(ClickThrottleListener(this))
        } else {
            findViewById<TextView>(R.id.link_arrow).text = UserManager.getUserInfo()?.linkPhone
            findViewById<TextView>(R.id.link_arrow).setTextColor(ContextCompat.getColor(this, R.color.white_a40))
            findViewById<TextView>(R.id.link_arrow).setCompoundDrawables(null, null, null, null)
        }
        // Loads the config before it is read. A missing config or URL becomes "", which hides the
        // whole pro section.
        ConfigManager.ensureLoaded()
        var proAccountCreateUrl = ConfigManager.config?.proAccountCreateUrl ?: ""
        if (proAccountCreateUrl.isNotEmpty() && userInfo.isAnalyticsOpen) {
            if (!userInfo.isProAccount) {
                findViewById<AppCompatTextView>(R.id.account_switch_pro).text = resources.getString(R.string.account_switch_pro)
                findViewById<AppCompatTextView>(R.id.account_switch_pro).setCompoundDrawables(null, null, editArrowDrawable, null)
                findViewById<AppCompatTextView>(R.id.account_switch_pro).setOnClickListener(ClickThrottleListener(this))
            } else {
                findViewById<AppCompatTextView>(R.id.account_switch_pro).text = resources.getString(R.string.account_pro_mode)
                findViewById<AppCompatTextView>(R.id.account_switch_pro).setCompoundDrawables(null, null, null, null)
            }
        } else {
            // Hides the divider, the label and the row together, so no empty section is left on
            // screen.
            findViewById<View>(R.id.line).visibility = View.GONE
            findViewById<TextView>(R.id.account_control_label).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.account_switch_pro).visibility = View.GONE
        }
    }

    /**
     * Arrow icon shared by the phone row and the pro row. It stays null when the resource lookup
     * returns nothing, and then both rows show no arrow.
     */
    private var editArrowDrawable: Drawable? = null

    /**
     * Reads the user and the config again on each call instead of relying on onCreate. It returns
     * quietly if either is missing. Uri.Builder encodes each value and adds it after any query the
     * config URL already has.
     */
    fun openProAccountPage() {
        val userInfo = UserManager.getUserInfo() ?: return
        ConfigManager.ensureLoaded()
        val proAccountCreateUrl = ConfigManager.config?.proAccountCreateUrl ?: ""
        if (proAccountCreateUrl.isEmpty()) return
        val uri = Uri.parse(proAccountCreateUrl)
            .buildUpon()
            .appendQueryParameter("gender", userInfo.gender)
            .appendQueryParameter("birthday", userInfo.birthday)
            .build()
        H5PageActivity.startPage(this, uri.toString(), null, null)
    }
}
