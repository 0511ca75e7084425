/*
 * Lets the current user change four privacy settings: private account, allowing video downloads,
 * showing the like list, and who may send messages. onCreate reads the current values from
 * UserManager's UserInfo and shows them. It then attaches touch listeners that send each change to
 * the server through updateSettings instead of letting the switch flip itself. The message setting
 * is chosen in ChatPrivacyFragment, which reports back through onChatPrivacyChanged.
 * messagePermission holds that choice as an index into chatPrivacyTitles.
 */
package com.mx.welvilor.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.mx.welvilor.App
import b.a.a.a.CancelClickListener
import b.a.a.a.ConfirmSwitchListener
import b.a.a.a.UpdateSettingsCallback
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import b.a.a.g1.ChatPrivacyCallback
import com.mx.welvilor.n.AnalyticsEvent
import b.a.a.y0.ChatPrivacyFragment
import core.tracking.event.report.EventTracker
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R

class PrivacySettingsActivity : ActivityBase(), ChatPrivacyCallback {
    /**
     * These are getters, not cached fields: each access runs findViewById again, so they work only
     * after setContentView.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val private_account_switch get() = findViewById<SwitchCompat>(R.id.private_account_switch)
    private val allow_download_switch get() = findViewById<SwitchCompat>(R.id.allow_download_switch)
    private val show_like_list_switch get() = findViewById<SwitchCompat>(R.id.show_like_list_switch)
    private val send_me_messages_text get() = findViewById<AppCompatTextView>(R.id.send_me_messages_text)
    private val blocked_accounts get() = findViewById<View>(R.id.blocked_accounts)

    companion object {
        const val defaultValue = 0

        @JvmStatic
        fun updateSettings(activity: PrivacySettingsActivity, params: HashMap<String, Int>) {
            val callback = UpdateSettingsCallback(activity, params)
            HttpClient.post(ApiUrls.UPDATE_SETTINGS, params, Void::class.java, callback)
        }
    }

    /**
     * Snapshot of the user's settings read in onCreate; the switch listeners derive the value to
     * send from it.
     */
    var userInfo: UserInfo? = null
    var chatPrivacyTitles: Array<String> = emptyArray()
    /**
     * Who may message the user: 0 is everyone, 1 is friends and 2 is no one, as in the when blocks
     * below; it is also the index into chatPrivacyTitles.
     */
    var messagePermission = defaultValue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_settings)

        userInfo = UserManager.getUserInfo()
        // With no user there are no settings to show, so the screen closes before any listener is
        // attached.
        if (userInfo == null) {
            finish()
            return
        }

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        private_account_switch.setOnTouchListener (object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Only the press is handled; other actions are passed on to the switch.
                if (event.action != MotionEvent.ACTION_DOWN) {
                    return false
                }

                // A missing timestamp defaults to 0, so a user who never switched passes the
                // check. For example, a last change 200000 ms before the server time is inside the
                // 300000 ms window and is refused with a toast.
                val time = AppUtils.getLong(App.appContext,
                        "key_last_privacy_changed_time", 0L)
                // The account privacy may be switched at most once every five minutes
                if (HttpClient.serverTime() - time <= 300000) {
                    AppUtils.showToast(R.string.please_wait_5_minutes_to_switch)
                    // Returning true consumes the press, so the switch is not toggled by the
                    // touch.
                    return true
                }

                // Going from private to public needs confirmation in a dialog; going to private is
                // sent at once with privateAccount set to 1.
                if (userInfo?.privateAccount == 1) {
                    val activity = this@PrivacySettingsActivity
                    // Handed to ConfirmSwitchListener together with the key privateAccount, so
                    // that listener can disable the switch.
                    val updateSwitchTask = Runnable {
                        private_account_switch.isEnabled = false
                    }
                    val title =  SpannableString(getString(R.string.switch_to_public_account))
                    val colors = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.black_14))
                    // The span covers the title's full length and uses a medium sans-serif face at
                    // 20 dp converted to pixels, with the same color for normal and link text.
                    val appearance = TextAppearanceSpan(
                            "sans-serif-medium",
                            Typeface.NORMAL,
                            ActivityUtils.dpToPx(20f),
                            colors,
                            colors
                    )
                    title.setSpan(appearance, 0, title.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                    val builder = AlertDialog.Builder(activity, R.style.AlertPurpleButtonThemeWithExtraLineSpace)
                    builder.setTitle(title)
                    builder.setMessage(builder.context.getText(R.string.switch_to_public_account_tip))
                    builder.setNegativeButton(R.string.cancel, CancelClickListener)
                    builder.setPositiveButton(R.string.confirm,
                            ConfirmSwitchListener(activity, updateSwitchTask,"privateAccount"))
                    // -1 and -2 are Android's identifiers for the positive and negative dialog
                    // buttons.
                    EventTracker.configureDialogButtons(builder.show(), -1, false, -2, false)
                } else {
                    // A disabled view no longer calls its touch listener, so a second press cannot
                    // send another update.
                    private_account_switch.isEnabled = false
                    val params = HashMap<String, Int>()
                    params["privateAccount"] = 1
                    updateSettings(this@PrivacySettingsActivity, params)
                }

                return true
            }
        })

        // Kinds 0 and 1 select which setting SwitchTouchListener toggles.
        allow_download_switch.setOnTouchListener (SwitchTouchListener(0, this))

        show_like_list_switch.setOnTouchListener (SwitchTouchListener(1, this))

        send_me_messages_text.setOnClickListener {
            // Passes the current choice under the key position, along with fromStack.
            val args = EventTracker.createBundle("position",
                    messagePermission , fromStack())

            val chatPrivacyFragment = ChatPrivacyFragment()
            chatPrivacyFragment.arguments = args
            AppUtils.showDialogFragment(supportFragmentManager, chatPrivacyFragment, "chatPrivacy")

            // The callback is set after the fragment is handed to the manager; the user's choice
            // arrives in onChatPrivacyChanged.
            chatPrivacyFragment.chatPrivacyCallback = this
        }

        blocked_accounts.setOnClickListener {
            val intent = Intent(this, BlockedAccountsActivity::class.java)
            // SINGLE_TOP reuses BlockedAccountsActivity if it is already on top of the stack
            // instead of opening another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }

        // The titles must be loaded before updateMessagePermissionText, which indexes into them.
        chatPrivacyTitles = resources.getStringArray(R.array.array_chat_privacy_title)

        updateMessagePermissionText()

        // Only a stored 1 turns a switch on; 0 or a missing value leaves it off.
        private_account_switch.isChecked = userInfo?.privateAccount == 1
        allow_download_switch.isChecked = userInfo?.downloadVideos == 1
        show_like_list_switch.isChecked = userInfo?.showLikeList == 1

        messagePermission = (userInfo?.allowChat ?: defaultValue)
        // Shows the saved choice; any value other than 1 or 2 shows everyone.
        send_me_messages_text.text = when (messagePermission) {
            1 -> getString(R.string.friends)
            2 -> getString(R.string.no_one)
            else -> getString(R.string.everyone)
        }
    }

    override fun onChatPrivacyChanged(position: Any?) {
        // position must be a Number. It is stored as the new choice and also mapped to an
        // analytics status, so 2, for example, is sent as none.
        messagePermission = (position as Number).toInt()
        updateMessagePermissionText()
        val permission = when (messagePermission) {
            1 -> "friends"
            2 -> "none"
            else -> "everyone"
        }
        val event = AnalyticsEvent.create("messagePermissionSwitch")
        event.put("status", permission)
        event.put("fromstack", fromStack()?.toString())
        event.send(true)
    }

    fun updateMessagePermissionText() {
        // Picks the title whose index equals messagePermission, so 1 selects the second title; a
        // value outside the array leaves the text unchanged.
        for (i in chatPrivacyTitles.indices) {
            if (messagePermission == i) {
                send_me_messages_text.text = chatPrivacyTitles[i]
                break
            }
        }
    }
}
