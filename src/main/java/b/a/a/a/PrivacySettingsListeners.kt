/*
 * Listeners for PrivacySettingsActivity's confirm dialog and for its settings post. Confirming
 * runs the caller's task, then posts the key through updateSettings. UpdateSettingsCallback
 * handles the answer: it updates and saves the user and makes the matching switch usable again.
 */
package b.a.a.a

import android.content.DialogInterface
import androidx.appcompat.widget.SwitchCompat
import com.mx.welvilor.App
import com.mx.welvilor.activity.PrivacySettingsActivity
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.AppUtils
import com.next.innovation.takatak.R
import com.torvitec.login.open.UserManager

/** The privacy dialog's cancel button: the dialog just closes. */
object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

/** The confirm button of the switch-to-public dialog: [task] turns the switch off while the setting [key] = 0 is posted. */
class ConfirmSwitchListener(
    private val activity: PrivacySettingsActivity, private val task: Runnable, private val key: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The task runs before the post, so the switch changes without waiting for the answer.
        task.run()
        PrivacySettingsActivity.updateSettings(activity, hashMapOf(key to 0))
    }
}

/**
 * The answer to a settings post: on success the user's settings take [params] and are saved, the switch shows
 * them, and a private-account change is stamped with the server time (the 5-minute rule reads it); on failure
 * the switch keeps its state. The switch is usable again either way.
 */
class UpdateSettingsCallback(
    private val activity: PrivacySettingsActivity, private val params: HashMap<String, Int>
) : HttpClient.HttpCallback<Void> {
    override fun onSucceed(result: Void?) {
        // Without userInfo the method stops here, before saving or touching the switch.
        val user = activity.userInfo ?: return
        params["privateAccount"]?.let {
            user.privateAccount = it
            // Server time is stored rather than the device clock.
            AppUtils.putLong(App.appContext, "key_last_privacy_changed_time", HttpClient.serverTime())
        }
        params["downloadVideos"]?.let { user.downloadVideos = it }
        params["showLikeList"]?.let { user.showLikeList = it }
        // The user is saved before the isFinishing check, so the change is kept even if the screen
        // has already closed.
        UserManager.saveUserInfo(user)
        if (activity.isFinishing) return
        // When params holds one entry, values.first() is the posted value; e.g. {downloadVideos=1}
        // checks the download switch.
        switchFor()?.isChecked = params.values.first() == 1
        switchFor()?.isEnabled = true
    }

    override fun onFailed(code: Int, message: String?) {
        if (activity.isFinishing) return
        switchFor()?.isEnabled = true
        AppUtils.showToast(R.string.failed)
    }

    /**
     * The switch is chosen by key in this order: privateAccount, then downloadVideos, else the
     * like-list switch.
     */
    private fun switchFor(): SwitchCompat? = activity.findViewById(
        when {
            params.containsKey("privateAccount") -> R.id.private_account_switch
            params.containsKey("downloadVideos") -> R.id.allow_download_switch
            else -> R.id.show_like_list_switch
        }
    )
}
