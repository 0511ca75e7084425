/*
 * Edits the user's ID. The field starts from the "takaid" extra, and Save posts the trimmed text
 * to PROFILE_UPDATE. Only on success is the signed-in user changed and synced and MeFragment told
 * to refresh, before the screen closes. A failure shows the server message, or the code when there
 * is none, and keeps the screen open. Both callbacks do nothing once the activity is gone.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.mx.welvilor.fragment.MeFragment
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.utils.AppUtils
import com.next.innovation.takatak.R
import com.torvitec.login.open.UserManager

/**
 * The TakaTak ID screen: edits the current ID and saves it through the profile update, keeping it
 * in the signed-in user (which ProfileEditActivity shows on its return, and the me tab rebinds).
 */
class TakaIdActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_taka_id)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        // A null extra leaves the field empty.
        findViewById<EditText>(R.id.edit_text).setText(intent.getStringExtra("takaid"))
        findViewById<View>(R.id.tv_save).setOnClickListener {
            // Surrounding spaces are never sent, and an empty field is sent as an empty string.
            val takaid = findViewById<EditText>(R.id.edit_text).text.toString().trim()
            HttpClient.post(ApiUrls.PROFILE_UPDATE, hashMapOf<String, Any?>("takaid" to takaid), Void::class.java, object : ApiCallback<Void>() {
                override fun onSucceed(result: Void?) {
                    if (!ActivityUtils.isAlive(this@TakaIdActivity)) return
                    // Without a stored user, the screen stays open even though the server accepted
                    // the change.
                    val user = UserManager.getUserInfo() ?: return
                    user.takaid = takaid
                    UserManager.syncUserInfo(user)
                    // Posted after syncUserInfo, so the me tab reads the new ID.
                    MeFragment.RefreshUserInfoCommand().post()
                    finish()
                }

                override fun onFailed(code: Int, message: String?) {
                    if (!ActivityUtils.isAlive(this@TakaIdActivity)) return
                    // For example, code 500 with no message shows "update failed (500)".
                    AppUtils.showToast(message ?: "update failed ($code)")
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, type: String, takaid: String?) {
            activity.startActivity(Intent(activity, TakaIdActivity::class.java)
                    .putExtra("type", type).putExtra("takaid", takaid))
        }
    }
}
