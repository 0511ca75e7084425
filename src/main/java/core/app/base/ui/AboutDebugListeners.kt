/*
 * Click listeners for the about screen's debug panel. Each one reads or stores a single setting
 * through AppEnvironment, AppUtils preferences or shared preferences, then writes the new value
 * into the panel's text view. askText provides the shared edit dialog for the text settings.
 */
package core.app.base.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mx.welvilor.App
import com.mx.welvilor.activity.AboutActivity
import com.mx.welvilor.dp.WebLinksRouterActivity
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.utils.AppUtils
import com.next.innovation.takatak.R
import core.app.base.util.AppEnvironment

/** Asks for one line of text, starting from [current]; [onDone] gets what was typed. */
private fun askText(activity: Activity, title: String, current: String?, onDone: (String) -> Unit) {
    // setText(null) shows an empty field, so an unset value starts blank.
    val input = EditText(activity)
    input.setText(current)
    // Cancel has no listener, so it only closes the dialog and onDone is never called.
    AlertDialog.Builder(activity).setTitle(title).setView(input)
        .setPositiveButton(R.string.confirm) { _, _ -> onDone(input.text.toString()) }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

/** Clears the history the app keeps for the user (the search history). */
class ClearHistoryClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // apply writes the cleared preferences in the background, so the toast shows at once.
        App.getContext().getSharedPreferences("search_history_preferences", Activity.MODE_PRIVATE).edit().clear().apply()
        AppUtils.showToast(R.string.history_cleared)
    }
}

/** Picks the API server by name among [AboutActivity.serverNames]; the choice is kept and shown. */
class ServerNameClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val names = AboutActivity.serverNames
        // A saved name that is not in serverNames gives index -1, so no item starts checked.
        AlertDialog.Builder(activity)
            .setSingleChoiceItems(names, names.indexOf(AppEnvironment.settings.current.serverName())) { dialog, which ->
                AppEnvironment.settings.current.setServerName(names[which])
                activity.findViewById<TextView>(R.id.server_value).text = names[which]
                dialog.dismiss()
            }
            .show()
    }
}

/** Sets the pool filter sent with feed requests; kept as "filter_pool" and shown. */
class PoolFilterClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The typed text is stored as it is, even when it is empty.
        askText(activity, "Pool", AppUtils.getPrefString(activity, "filter_pool")) {
            AppUtils.putPrefString(activity, "filter_pool", it)
            activity.findViewById<TextView>(R.id.pool_value).text = it
        }
    }
}

/** Sets the mobile country code the app reports; kept and shown. */
class MccClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        askText(activity, "MCC", AppEnvironment.settings.current.mccCode().toString()) {
            AppEnvironment.settings.current.setMccCode(it)
            // The label shows the value read back, not the typed text. Typing abc stores abc,
            // mccCode cannot parse it and falls back to the SIM's code, and that code is what
            // appears.
            activity.findViewById<TextView>(R.id.mcc_value).text = AppEnvironment.settings.current.mccCode().toString()
        }
    }
}

/** Opens the link typed in the panel's link field as the app opens a deep link. */
class LinkSubmitClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Surrounding spaces are trimmed, and an empty field opens nothing.
        val link = activity.findViewById<EditText>(R.id.link_input).text.toString().trim()
        if (link.isNotEmpty()) WebLinksRouterActivity.launch(activity, link, FromStack.empty(), "debug")
    }
}
