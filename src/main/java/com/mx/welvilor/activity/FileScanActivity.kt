/*
 * Hosts one of three media scanner fragments, chosen by an integer extra, and sends a picked media
 * item on to the next screen. Fragments report a selection through ItemSelectedCommand, which
 * arrives on the main thread through the EventBus subscription registered in onCreate. That
 * command sets mediaInfo and swaps the two next buttons, and the enabled button then routes the
 * item by size and MIME type. Permission checks run in onCreate, on each return to the foreground
 * and on the request result, and each posts PermissionGrantCommand before clearing isFirstLoad.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction

import com.mx.welvilor.fragment.FileScannerFragmentBase
import com.mx.welvilor.fragment.FileScannerFragmentBase.PermissionGrantCommand
import com.mx.welvilor.fragment.GifScannerFragment
import com.mx.welvilor.fragment.PictureScannerFragment
import com.mx.welvilor.fragment.VideoScannerFragment
import com.mx.welvilor.k.Command
import com.mx.welvilor.k.CommandDispatcher
import com.mx.welvilor.module.MediaInfo
import com.mx.welvilor.u.PermissionHelper
import com.next.innovation.takatak.R

import java.io.File
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FileScanActivity : ActivityBase() {

    private var transaction: FragmentTransaction? = null
    private var mediaInfo: MediaInfo? = null
    private var scanType: Int? = null
    /**
     * True until the first permission outcome is posted; every callback passes it into
     * PermissionGrantCommand and then sets it false, so only the first post carries true.
     */
    private var isFirstLoad = true

    /**
     * Runs on the main thread because execute changes view visibility; it only receives events
     * between the register call in onCreate and the unregister call in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(command: ItemSelectedCommand) {
        command.execute(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_file_scan)

        // A missing extra defaults to 0, which selects the video scanner.
        scanType = intent.getIntExtra("scanType", 0)

        val fragment: FileScannerFragmentBase
        transaction = supportFragmentManager.beginTransaction()
        // Any value other than 0, 1 or 2 finishes the activity and returns before the fragment,
        // the button listeners and the permission check are set up.
        when (scanType) {
            0 -> {
                fragment = VideoScannerFragment()
                findViewById<TextView>(R.id.type_tv).text = "Video"
            }
            1 -> {
                fragment = PictureScannerFragment()
                findViewById<TextView>(R.id.type_tv).text = "Picture"
            }
            2 -> {
                fragment = GifScannerFragment()
                findViewById<TextView>(R.id.type_tv).text = "GIF"
            }
            else -> {
                finish()
                return
            }
        }
        transaction?.add(R.id.container, fragment)
        transaction?.commit()

        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }

        findViewById<View>(R.id.next_enable_btn).setOnClickListener {
            mediaInfo?.path?.let {
                if (it.isEmpty()) return@setOnClickListener
                // The limit is 104,857,600 bytes, so a 120 MB file (125,829,120 bytes) is refused
                // with a toast.
                if (mediaInfo!!.size > 100 * 1024 * 1024) {
                    Toast.makeText(this@FileScanActivity, "File beyond 100MB", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // the MIME type and subtype decide between the clip editor and sending the file directly
                val type = mediaInfo!!.type.split("/")[1].lowercase()
                // The subtype is prefixed with a dot so the extension pattern can match it;
                // "audio/mp4" gives ".mp4", which matches, so it also goes to the clip editor.
                if (mediaInfo!!.type.lowercase().startsWith("video/") || Pattern.compile(".*\\.(mp4|3gp|m4a|fmp4|webm|ts|mkv)$").matcher(".$type").matches()) {
                    VideoClipActivity.start(this@FileScanActivity, Uri.fromFile(File(mediaInfo!!.path)))
                } else {
                    // "image/gif" gives 2, while "image/jpeg" or any other non-video type gives 1.
                    val uploadType = if (TextUtils.equals("gif", type)) 2 else 1
                    // The raw path string is parsed as a Uri here, whereas the clip editor branch
                    // builds a file Uri from the same path.
                    SendBottleInfoActivity.Starter.start(this, Uri.parse(it), 0, 0, uploadType)
                }
            }
        }
        // Request code 1 must match the check in onRequestPermissionsResult so the system's answer
        // is handled there.
        PermissionHelper.checkPermissions(this, PERMISSIONS, false, 1, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                PermissionGrantCommand(isFirstLoad, true).post()
                isFirstLoad = false
            }

            // A denial at creation also calls handlePermissionDenied before notifying the
            // fragment.
            override fun onDenied(deniedPermissions: Array<out String>) {
                PermissionHelper.handlePermissionDenied(this@FileScanActivity)
                PermissionGrantCommand(isFirstLoad, false).post()
                isFirstLoad = false
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onForeground() {
        super.onForeground()
        // re-check the permissions whenever the activity returns to the foreground
        PermissionHelper.checkPermissions(this, PERMISSIONS, false, 1, object : PermissionHelper.PermissionCallback {
            override fun onGranted() {
                PermissionGrantCommand(isFirstLoad, true).post()
                isFirstLoad = false
            }

            // Unlike onCreate and the request result, a denial on returning to the foreground only
            // posts the command and skips handlePermissionDenied.
            override fun onDenied(deniedPermissions: Array<out String>) {
                PermissionGrantCommand(isFirstLoad, false).post()
                isFirstLoad = false
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) { // request code passed to PermissionHelper.checkPermissions()
            PermissionHelper.handlePermissionsResult(permissions, grantResults, object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    PermissionGrantCommand(isFirstLoad, true).post()
                    isFirstLoad = false
                }

                override fun onDenied(deniedPermissions: Array<out String>) {
                    PermissionHelper.handlePermissionDenied(this@FileScanActivity)
                    PermissionGrantCommand(isFirstLoad, false).post()
                    isFirstLoad = false
                }
            })
        }
    }


    /**
     * Posted by a fragment to report whether an item is selected; selectedMedia is stored only
     * when hasSelection is true.
     */
    class ItemSelectedCommand(private val hasSelection: Boolean, private val selectedMedia: MediaInfo) : Command<FileScanActivity> {
        override fun post() {
            CommandDispatcher.dispatch(this)
        }

        /**
         * Exactly one of the two next buttons is visible after this runs, and mediaInfo is
         * non-null only while the enabled button shows, which the click handler relies on.
         */
        override fun execute(c: FileScanActivity) {
            if (hasSelection) {
                c.findViewById<View>(R.id.next_disable_btn).visibility = View.GONE
                c.findViewById<View>(R.id.next_enable_btn).visibility = View.VISIBLE
                c.mediaInfo = selectedMedia
            } else {
                c.findViewById<View>(R.id.next_disable_btn).visibility = View.VISIBLE
                c.findViewById<View>(R.id.next_enable_btn).visibility = View.GONE
                c.mediaInfo = null
            }
        }
    }

    companion object {

        fun start(c: Activity, scanType: Int) {
            val intent = Intent(c, FileScanActivity::class.java)
            intent.putExtra("scanType", scanType)
            // With CLEAR_TOP and SINGLE_TOP, an existing instance on top of the stack is reused
            // instead of being recreated, so its scanType stays the one read in onCreate.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            c.startActivity(intent)
        }

        /**
         * Both storage permissions are checked together under request code 1.
         */
        private val PERMISSIONS = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun isSupportSwipeBack(): Boolean {
        return true
    }
}
