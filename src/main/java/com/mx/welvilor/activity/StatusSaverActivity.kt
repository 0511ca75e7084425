/*
 * Lists WhatsApp status videos in a three-column grid once storage permission is granted. The
 * permission results handled here call restartScanning, which sends one message to each of two
 * handlers sharing a single background HandlerThread. Mode 0 scans the status folder and mode 1
 * scans the app's saved videos, and each result returns through handleScanResult on that thread.
 * Once both lists are set, they reach CompareCopiedItemsService through ListCache. The grid itself
 * is filled by LocalItemsEvent on the EventBus, while click, detail and download events act on
 * whatsAppItems by position.
 */
package com.mx.welvilor.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import androidx.core.app.JobIntentService
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.App
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.mx.welvilor.binder.LocalItemBinder
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.event.EventMessage
import com.mx.welvilor.event.EventPoster
import com.mx.welvilor.notify.NotificationManager2
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.u.PermissionHelper
import com.mx.welvilor.u.PermissionHelper.PermissionCallback
import com.mx.welvilor.u.PermissionHelper.PermissionCallback as ResumePermissionCallback
import com.mx.welvilor.u.ShareUtil
import com.mx.welvilor.utils.LogUtils
import com.mx.welvilor.view.LoadingDialog
import me.drakeet.multitype.MultiTypeAdapter
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.LocalDownloadEvent
import com.mx.welvilor.module.LocalStatusItem
import com.mx.welvilor.service.CompareCopiedItemsService
import com.next.innovation.takatak.R
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StatusSaverActivity : ActivityBase() {

    /**
     * Shown by restartScanning, and dismissed when items arrive, when the connect prompt appears
     * or when permission is denied.
     */
    var statusWatcher: LoadingDialog? = null
    var layoutManager: GridLayoutManager? = null
    var adapter: MultiTypeAdapter? = null
    /**
     * Stays null until a status scan returns a non-empty list, and is reset to null on every
     * restart; the click and detail handlers return early while it is null.
     */
    var whatsAppItems: ArrayList<LocalStatusItem>? = null
    var appDownloadItems: ArrayList<LocalStatusItem>? = null
    /**
     * One thread serves both handlers, so the two scans run one after the other in the order their
     * messages were sent.
     */
    var loopThread: HandlerThread? = null
    var whatsAppHandler: Handler? = null
    var appHandler: Handler? = null
    /**
     * Created on the main thread with no looper argument, so runnables posted from the scan thread
     * run on the main thread.
     */
    val mainHandler = Handler()
    /**
     * These getters call findViewById on every access instead of caching the view.
     */
    val recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
    val permission_layout get() = findViewById<LinearLayout>(R.id.permission_layout)
    val permission_tv get() = findViewById<TextView>(R.id.permission_tv)
    val setting_tv get() = findViewById<TextView>(R.id.setting_tv)



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_status_saver)
        statusWatcher = LoadingDialog(this)
        // Three columns; predictive item animations are turned off, and the list is replaced
        // wholesale with notifyDataSetChanged elsewhere.
        layoutManager = object : GridLayoutManager(this, 3) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                super.onLayoutChildren(recycler, state)
            }

            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        recycler_view?.layoutManager = layoutManager
        // The adapter starts empty and binds only LocalStatusItem, through LocalItemBinder.
        adapter = MultiTypeAdapter(ArrayList<Any>()).apply {
            val localBinder = LocalItemBinder()
            register(LocalStatusItem::class.java, localBinder)
        }
        recycler_view?.adapter = adapter

        loopThread = HandlerThread("loopStatusSaver")
        // The thread must be started before its looper is read, since HandlerThread.getLooper
        // returns null for an unstarted thread.
        loopThread?.start()
        whatsAppHandler = Handler(loopThread?.looper, ScanHandlerCallback(0, this))
        appHandler = Handler(loopThread?.looper, ScanHandlerCallback(1, this))
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.my_download_layout).setOnClickListener {
            val fromStack = fromStack()
            val intent = Intent(this, MyDownloadActivity::class.java)
            intent.putExtra("videoType", 2)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            FromStack.putToIntent(intent, fromStack)
            startActivity(intent)
        }

        findViewById<View>(R.id.refresh_iv).setOnClickListener {
            PermissionHelper.checkPermissions(this@StatusSaverActivity, STORAGE_PERMISSIONS, true, 1, PermissionRequestCallback(this))
        }
        // Uses request code 1, the code onRequestPermissionsResult handles; the refresh button
        // repeats this same check.
        PermissionHelper.checkPermissions(this@StatusSaverActivity, STORAGE_PERMISSIONS, true, 1, PermissionRequestCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mainHandler.removeCallbacksAndMessages(null)
        // Looper.quit stops the loop without handling messages still queued.
        loopThread?.quit()
        whatsAppHandler?.removeCallbacksAndMessages(null)
        appHandler?.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A grant rescans; a denial first goes through PermissionHelper.handlePermissionDenied
            // and then shows the permission layout.
            1 -> PermissionHelper.handlePermissionsResult(permissions, grantResults, object : PermissionCallback {
                override fun onGranted() {
                    restartScanning(this@StatusSaverActivity)
                }

                override fun onDenied(permissions: Array<String>) {
                    PermissionHelper.handlePermissionDenied(this@StatusSaverActivity)
                    showPermissionDenied(this@StatusSaverActivity)
                }
            })
        }
    }

    /**
     * Checks permission again on every return to the foreground and rescans when it is granted; a
     * denial here only shows the layout, without handlePermissionDenied.
     */
    override fun onBackToForeground() {
        LogUtils.log(StatusSaverActivity::class.java.simpleName, "back to foreground")
        PermissionHelper.checkPermissions(this@StatusSaverActivity, STORAGE_PERMISSIONS, true, 1, object: ResumePermissionCallback{
            override fun onGranted() {
                restartScanning(this@StatusSaverActivity)
            }

            override fun onDenied(permissions: Array<String>) {
                showPermissionDenied(this@StatusSaverActivity)
            }
        })
    }

    /**
     * Reuses the permission layout as a connect prompt whose button launches WhatsApp, or shows a
     * toast if it is not installed; a null launch intent does nothing.
     */
    fun showConnectWhatsApp() {
        permission_layout?.visibility = View.VISIBLE
        permission_tv?.text = getString(R.string.connect_your_whatsapp)
        setting_tv?.text = getString(R.string.connect)
        if (statusWatcher?.isShowing == true) {
            statusWatcher?.dismiss()
        }
        setting_tv?.setOnClickListener {
            if (!ShareUtil.isAppInstalled(this@StatusSaverActivity, "com.whatsapp")) {
                Toast.makeText(App.instance, App.instance.getString(R.string.app_uninstall, "WhatsApp"), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
        val intent = packageManager.getLaunchIntentForPackage("com.whatsapp")
        if (intent != null) {
            startActivity(intent)
        }
    }
}

/**
 * Places the status list in ListCache under "LocalItems" for LocalDetailActivity to read; request
 * code 2 has no branch in onActivityResult.
 */
@Subscribe(threadMode = ThreadMode.MAIN)
fun event(c: OpenDetailEvent) {
    val whatsAppItems = whatsAppItems ?: return
    ListCache.put("LocalItems", whatsAppItems)
    val intent = Intent(this@StatusSaverActivity, LocalDetailActivity::class.java)
    intent.putExtra("position", c.position)
    intent.putExtra("from_type", 7)
    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
    startActivityForResult(intent, 2)
}

@Subscribe(threadMode = ThreadMode.MAIN)
fun event(d: ItemClickEvent) {
    val whatsAppItems = whatsAppItems ?: return
    // Positions at or beyond the list size are ignored; with 5 items, position 5 returns here.
    if (whatsAppItems.size <= d.position) return
    val item = this.whatsAppItems?.get(d.position)
    if (item?.filePath == null) {
        return
    }
    AnalyticsEvent.create("statusDownloadClicked").send(true)
    // Opens DownloadActivity for the item under request code 3, passing the position so the result
    // can mark the same entry as downloaded.
    val intent = Intent(this@StatusSaverActivity, DownloadActivity::class.java)
    intent.putExtra("localItem", item)
    intent.putExtra("position", d.position)
    startActivityForResult(intent, 3)
    NotificationManager2.getInstance().show(7, item.id, null, false)
}

override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if(resultCode ==  Activity.RESULT_OK) {
        when (requestCode) {
            3 -> {
                Toast.makeText(this, R.string.download_success_tips, Toast.LENGTH_SHORT).show()
                // A missing intent gives null and a missing extra gives -1; both skip the update.
                val position = data?.getIntExtra("position", -1)
                if (position != null && position >= 0) {
                    whatsAppItems?.get(position)?.isDownloaded = true
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}

@Subscribe(threadMode = ThreadMode.MAIN)
fun event(b: LocalItemsEvent) {
    val itmes = b.items
    // A null or empty list leaves the grid as it is, but the loading dialog below is still
    // dismissed.
    if (itmes != null && itmes.isNotEmpty()) {
        if (itmes.size > 1) {
            val itemComparator = LocalItemComparator<LocalStatusItem>()
            if (itmes.size > 1) {
                Collections.sort(itmes, itemComparator)
            }
        }
        // The adapter gets the sorted event list, not whatsAppItems, and the permission layout is
        // hidden once items are shown.
        adapter?.items = itmes
        adapter?.notifyDataSetChanged()
        permission_layout?.visibility = View.GONE
    }

    if (statusWatcher?.isShowing == true) {
        statusWatcher?.dismiss()
    }
}

/**
 * Posted through EventPoster to the subscriber above that opens DownloadActivity.
 */
class ItemClickEvent(val position: Int) : EventMessage {
    override fun send() = EventPoster.post(this)
}


/**
 * Carries a nullable position to the subscriber that opens LocalDetailActivity.
 */
class OpenDetailEvent(val position: Int?) : EventMessage {
    override fun send() = EventPoster.post(this)
}


/**
 * Carries the list shown in the grid; null or empty lists only dismiss the loading dialog.
 */
class LocalItemsEvent(val items: ArrayList<LocalStatusItem>?) : EventMessage {
    override fun send() = EventPoster.post(this)
}

@Subscribe(threadMode = ThreadMode.MAIN)
fun event(event: LocalDownloadEvent) {
    // An event without an item is ignored; otherwise it replaces the entry at the event's position
    // and redraws the grid.
    val item = event.localStatusItem ?: return
    whatsAppItems?.set(event.position, item)
    adapter?.notifyDataSetChanged()
}

companion object {

    fun start(activity: Activity) {
        activity.startActivity(Intent(activity, StatusSaverActivity::class.java))
    }

    /**
     * Both external storage permissions are requested together under request code 1.
     */
    val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Scans only when WhatsApp is installed; otherwise the connect prompt replaces the grid.
     */
    fun restartScanning(activity: StatusSaverActivity) {
        if (ShareUtil.isAppInstalled(activity, "com.whatsapp")) {
            // Both lists are cleared so the comparison in handleScanResult waits for two fresh
            // results.
            activity.whatsAppItems = null
            activity.appDownloadItems = null

            // Pending messages are dropped so repeated refreshes don't queue duplicate scans; the
            // callback ignores the message value 0.
            activity.whatsAppHandler?.removeCallbacksAndMessages(null)
            activity.appHandler?.removeCallbacksAndMessages(null)

            activity.whatsAppHandler?.sendEmptyMessage(0)
            activity.appHandler?.sendEmptyMessage(0)

            activity.statusWatcher?.show()
        } else {
            activity.showConnectWhatsApp()
        }
    }

    // called from the scan thread once per directory; compares both lists when both are known
    fun handleScanResult(activity: StatusSaverActivity, items: ArrayList<LocalStatusItem>, path: String) {
        // An empty status result posts ShowConnectRunnable to the main thread and returns without
        // storing it, so whatsAppItems stays null and no comparison starts. A path that matches
        // neither directory stores nothing but still reaches the check below.
        if (path == AppDirs.whatsAppDir().absolutePath) {
            LogUtils.log("StatusSaverActivity", "LoopLocalCommand: whatsAppDir")
            if (items.size == 0) {
                activity.mainHandler.post(ShowConnectRunnable(activity))
                return
            }
            activity.whatsAppItems = items
        } else if (path == AppDirs.appVideoDir().absolutePath) {
            LogUtils.log("StatusSaverActivity", "LoopLocalCommand: appVideoDir")
            activity.appDownloadItems = items
        }
        // For example, a status scan of 3 items sets whatsAppItems, then the app scan sets
        // appDownloadItems, even to an empty list, and only that second call starts the
        // comparison.
        if (activity.whatsAppItems != null && activity.appDownloadItems != null) {
            val applicationContext = activity.applicationContext
            val statusItems = activity.whatsAppItems
            val downloadItems = activity.appDownloadItems
            LogUtils.log(CompareCopiedItemsService.TAG, "enqueueWork")
            // The lists go through ListCache instead of intent extras; the service reads them
            // under these keys.
            ListCache.put("compareStatusItems", statusItems)
            ListCache.put("compareDownloadItems", downloadItems)
            val intent = Intent(applicationContext, CompareCopiedItemsService::class.java)
            // JobIntentService expects the same job id, here 10001, every time work is queued for
            // one service class.
            JobIntentService.enqueueWork(applicationContext, CompareCopiedItemsService::class.java, 10001, intent)
            LogUtils.log("StatusSaverActivity", "LoopLocalCommand: CompareCopiedItemsService.enqueueWork")
        }
    }

    /**
     * Unlike showConnectWhatsApp, this accesses the views without null checks, and the button
     * opens settings through OpenSettingsListener.
     */
    fun showPermissionDenied(activity: StatusSaverActivity) {
        activity.permission_layout.visibility = View.VISIBLE
        activity.permission_tv.text = activity.getString(R.string.manually_turn_on_permissions)
        activity.setting_tv.text = activity.getString(R.string.open_settings)
        if (activity.statusWatcher?.isShowing == true) {
            activity.statusWatcher?.dismiss()
        }
        activity.setting_tv.setOnClickListener(OpenSettingsListener(activity))
    }
}
}
