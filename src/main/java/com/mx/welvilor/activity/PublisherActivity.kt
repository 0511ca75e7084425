/*
 * Opens a publisher's profile page by hosting PublisherParentFragment in a plain container. Every
 * start and launch overload ends in launchWithFlags, which packs the id, avatar, name, copy_link
 * flag and FromStack into the intent. onCreate passes those extras on to the fragment as its
 * arguments. When copy_link was set, finish also opens MainActivity.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.mx.welvilor.event.SendToEvent
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.PublisherBean
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.EventBus
import shared.app.core.share.ChatShareOptions

class PublisherActivity : ActivityBase() {

    companion object {
        @JvmStatic
        fun isCurrentUserId(id: String?): Boolean {
            val ui = UserManager.getUserInfo()
            return ui != null && !TextUtils.isEmpty(id) && TextUtils.equals(ui.id, id)
        }

        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, id: String?, avatar: String?, name: String?, fromStack: FromStack? = null) {
            // Each start and launch overload passes flags 0, so none of them adds intent flags.
            launchWithFlags(activity, id, avatar, name, false, fromStack, 0)
        }

        @JvmStatic
        fun start(activity: Activity, id: String?, avatar: String?, name: String?, copyLink: Boolean) {
            launchWithFlags(activity, id, avatar, name, copyLink, null, 0)
        }

        @JvmStatic
        fun launch(
            activity: Activity,
            id: String?,
            avatar: String?,
            name: String?,
            fromStack: FromStack?
        ) {
            launchWithFlags(activity, id, avatar, name, false, fromStack, 0)
        }

        @JvmStatic
        fun launchWithFlags(
            activity: Activity, id: String?, avatar: String?, name: String?,
            copyLink: Boolean, fromStack: FromStack?,
            flags: Int
        ) {
            val intent = Intent(activity, PublisherActivity::class.java)
            intent.putExtra("publisher_id", id)
            intent.putExtra("publisher_avatar", avatar)
            intent.putExtra("publisher_name", name)
            intent.putExtra("copy_link", copyLink)

            // Zero or negative values are treated as no flags at all.
            if (flags > 0) {
                intent.addFlags(flags)
            }
            FromStack.putToIntent(intent, fromStack)
            activity.startActivity(intent)
        }
    }

    // set when launched with "copy_link"; closing then opens the home screen
    private var returnToHome: Boolean = false

    override fun finish() {
        // MainActivity is started before super.finish, so the home screen is already opening as
        // this page closes; CLEAR_TOP clears any activities above an existing MainActivity in the
        // task instead of stacking a new one.
        if (returnToHome) {
            val fromStack = fromStack()
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            FromStack.putToIntent(intent, fromStack)
            val tabId: String? = null
            if (!TextUtils.isEmpty(tabId)) {
                intent.putExtra("key_tab", tabId)
            }
            startActivity(intent)
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        val id = intent.getStringExtra("publisher_id")
        returnToHome = intent.getBooleanExtra("copy_link", false)

        // Without an id there is nothing to show. finish still honours copy_link, so such a launch
        // can go straight to the home screen.
        if (id == null || id.isEmpty()) {
            finish()
        } else {

            val ft = supportFragmentManager.beginTransaction()

            // Reusing the launch extras gives the fragment publisher_id, publisher_avatar,
            // publisher_name and copy_link under the same keys that launchWithFlags set.
            val args: Bundle = if (intent.extras != null) {
                intent.extras!!
            } else {
                Bundle()
            }
            FromStack.putToBundle(args, fromStack())
            val fragment = PublisherParentFragment()
            fragment.arguments = args
            ft.replace(R.id.fragment_container, fragment)
            ft.commit()
        }
    }

    /** The profile sheet's "Send to" (request 4097) answers the picked users, which the page's "sent to" bar shows. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ChatShareOptions.SEND_TO_REQUEST && resultCode == RESULT_OK) {
            // A null data intent or a missing chkDatas list posts nothing.
            data?.getParcelableArrayListExtra<PublisherBean>("chkDatas")?.let { EventBus.getDefault().post(SendToEvent(it)) }
        }
    }

    fun shouldHandleBack(): Boolean {
        return true
    }

}
