/*
 * Shows the signed-in user's profile card (name, id, gender icon, introduction, avatar, verified
 * badge) and saves that card as a PNG image. Once storage permission arrives under request code
 * 100, saveCardAsImage renders the card's drawing cache to a bitmap, writes it to the picture
 * directory and registers it through ImageLoader.scanFile. On success, showActionsAfterSave picks
 * between a toast with a share analytics event and an action dialog built from savedFilePath, the
 * state that links saving to the dialog.
 */
package com.mx.welvilor.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.mx.welvilor.ImageLoader
import com.mx.welvilor.App
import com.bumptech.glide.RequestManager as GlideRequests
import com.mx.welvilor.action.ActionData
import com.mx.welvilor.action.ActionDialog
import com.mx.welvilor.action.ActionOptions
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.utils.PermissionCallback
import com.mx.welvilor.utils.RecordReporter
import com.mx.welvilor.utils.SourceUtils
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import java.io.File
import java.io.FileOutputStream

class ShareMyProfileActivity : ActivityBase() {

    /**
     * Set to the target path before writing and reset to null on any failure, so a non-null value
     * names a file that was written; showActionDialog passes it to ActionData and may see null if
     * no save has happened.
     */
    var savedFilePath: String? = null

    /**
     * After a successful save, true opens the action dialog; false shows a toast and sends the
     * share analytics instead.
     */
    var showActionsAfterSave = false

    var userInfo: UserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_my_profile)
        // With no user the activity finishes, but onCreate still runs on to the toolbar setup
        // below.
        userInfo = UserManager.getUserInfo()
        if (userInfo == null) {
            finish()
        } else {
            findViewById<AppCompatTextView>(R.id.tv_name).text = userInfo!!.getName()

            val idView = findViewById<AppCompatTextView>(R.id.tv_id)
            val takatakId = UserManager.getUserInfo().takaid
            // TextUtils.isEmpty treats null as empty, so a missing id hides both the id text and
            // tv_search.
            if (!TextUtils.isEmpty(takatakId)) {
                idView.text = String.format(resources.getString(R.string.takatak_id), takatakId)
                idView.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_search).visibility = View.VISIBLE

            } else {
                idView.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_search).visibility = View.GONE
            }

            val genderView = findViewById<AppCompatImageView>(R.id.iv_gender)
            // Only the strings "1" and "2" show an icon; any other value, null included, hides it.
            when (userInfo!!.gender) {
                "1" -> {
                    genderView.setImageDrawable(resources.getDrawable(R.drawable.ic_gender_male))
                    genderView.visibility = View.VISIBLE
                }

                "2" -> {
                    genderView.setImageDrawable(resources.getDrawable(R.drawable.ic_gender_female))
                    genderView.visibility = View.VISIBLE
                }

                else -> {
                    genderView.visibility = View.GONE
                }
            }

            findViewById<AppCompatTextView>(R.id.tv_introduction).text = UserManager.getUserInfo().introduction

            (Glide.with(this) as GlideRequests)
                .load(UserManager.getUserInfo().avatar)
                .placeholder(R.drawable.ic_avatar_gray)
                .error(R.drawable.ic_avatar)
                .into(findViewById<RoundedImageView>(R.id.iv_avatar))

            findViewById<AppCompatImageView>(R.id.iv_verified).visibility =
                if (userInfo!!.isVerified) View.VISIBLE else View.GONE

            findViewById<AppCompatTextView>(R.id.tv_save).setOnClickListener(
                SaveClickListener(this)
            )
            findViewById<AppCompatTextView>(R.id.tv_share).setOnClickListener(
                ShareClickListener(this)
            )
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{finish()}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the drawing cache that saveCardAsImage enables and builds on the card.
        findViewById<CardView>(R.id.card_View).isDrawingCacheEnabled = false
        findViewById<CardView>(R.id.card_View).destroyDrawingCache()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 100 is handled: a grant saves the card, a denial shows the
            // permission dialog with the current from-stack.
            100 -> ActivityUtils.handlePermissionResult(permissions, grantResults, object : PermissionCallback {
                override fun onGranted() {
                    saveCardAsImage(this@ShareMyProfileActivity)
                }

                override fun onDenied(permissions: Array<String>) {
                    ActivityUtils.showPermissionDialog(this@ShareMyProfileActivity, null, null, currentFromStack(), null)
                }
            })
        }
    }



    /**
     * Records the save as an itemShared analytics event with shareType save and itemType profile;
     * source id 29 is turned into a name by SourceUtils.sourceName, and a null from-stack is sent
     * as null.
     */
    fun shareProfile() {
        val source = 29
        val fromStack = currentFromStack()
        val event = AnalyticsEvent.create("itemShared")
        event.put("shareType", "save")
        event.put("itemType", "profile")
        event.put("itemID", null)
        event.put("source", SourceUtils.sourceName(source))
        event.put("fromstack", fromStack?.toString())
        event.send(true)

        RecordReporter.report("Share")
    }

    /**
     * Opens the action dialog for the last saved image, tagged with "actionDialog" through
     * AppUtils.showDialogFragment.
     */
    fun showActionDialog() {
        val dialog = ActionDialog.newInstance(ActionOptions(), ActionData(savedFilePath), currentFromStack())
        AppUtils.showDialogFragment(supportFragmentManager, dialog, "actionDialog")
    }



    companion object {

        /**
         * Renders the card view into its drawing cache and writes it as
         * MXTakaTak_my_profile_<current millis>.png, for example MXTakaTak_my_profile_1000.png
         * when the clock reads 1000 ms.
         */
        fun saveCardAsImage(activity: ShareMyProfileActivity) {
            var result = true
            activity.findViewById<CardView>(R.id.card_View).isDrawingCacheEnabled = true
            activity.findViewById<CardView>(R.id.card_View).buildDrawingCache()
            // If the drawing cache is null, the compress call below throws inside the try and the
            // save counts as failed.
            val bitmap = activity.findViewById<CardView>(R.id.card_View).drawingCache
            try {
                val appDir = AppDirs.pictureDir()
                val savedFile = File(appDir, "MXTakaTak_my_profile_${System.currentTimeMillis()}.png")
                // The path is stored before writing so the finally block can register the file;
                // the catch clears it so a failed file is neither registered nor offered to the
                // dialog.
                activity.savedFilePath = savedFile.absolutePath
                val fos = FileOutputStream(savedFile)
                // PNG is lossless, so Android ignores the quality value of 90 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
                result = false
                activity.savedFilePath = null
            } finally {
                // let the media store pick up the saved image
                if (!activity.savedFilePath.isNullOrEmpty()) {
                    ImageLoader.scanFile(App.instance, activity.savedFilePath)
                }
            }

            // A failure only shows the save_profile_failed toast; neither the analytics event nor
            // the dialog runs.
            if (!result) {
                AppUtils.showToast(activity.resources.getString(R.string.save_profile_failed))
            } else {
                if (!activity.showActionsAfterSave) {
                    AppUtils.showToast(activity.resources.getString(R.string.save_in_phone))
                    activity.shareProfile()

                } else {
                    activity.showActionDialog()
                }
            }
        }
    }
}
