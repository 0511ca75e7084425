/*
 * Shows Instagram media saved in the app's Instagram storage directory and downloads new media
 * from a link the user pastes. On create, a ScanTask reads that directory. Its result comes back
 * as MSG_SCAN_FINISH and fills a three-column grid backed by `data`. The download button checks
 * the link and fetches it with a `__a=1` query, then hands the response body to a ParseTask. Its
 * MSG_PARSE_FINISH result feeds the `parsedItems` queue, which is drained one DownloadTask at a
 * time. Every background result returns through the one `handler`, so `data`, `parsedItems`,
 * `downloading` and the adapter are only changed in its message callbacks.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.GridLayoutManager

import com.mx.welvilor.l.InsItemBinder
import com.mx.welvilor.m.ListCache
import com.mx.welvilor.module.InsItem
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.network.ApiCallback
import com.mx.welvilor.r.m.ApiManager
import com.mx.welvilor.u.InsUtil
import com.mx.welvilor.u.InsUtil.DownloadTask
import com.mx.welvilor.u.InsUtil.ParseTask
import com.mx.welvilor.u.InsUtil.ScanTask
import com.mx.welvilor.utils.Logger
import com.mx.welvilor.u.ShareUtil
import com.mx.welvilor.u.StorageUtil
import com.mx.welvilor.view.LoadingDialog
import com.next.innovation.takatak.R

import me.drakeet.multitype.MultiTypeAdapter

import okhttp3.ResponseBody

import java.util.LinkedList

class InsAnalysisActivity : ActivityBase(), View.OnClickListener {
    private lateinit var recyclerManager: GridLayoutManager
    private lateinit var adapter: MultiTypeAdapter
    /**
     * The adapter's only backing list. Index 0 holds the newest item, and while downloading it
     * holds the item in flight, which `onDownloadItemFinish` relies on.
     */
    private val data: MutableList<InsItem> = LinkedList<InsItem>()
    /**
     * Pending items still to download, used as a queue taken from the head; null until the first
     * parse result arrives.
     */
    private var parsedItems: MutableList<InsItem>? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Holds only the most recently started task, so `onDestroy` can cancel just that one.
     */
    private var runningTask: AsyncTask<*, *, *>? = null
    /**
     * True from the first queued download until the queue is empty. It decides whether a new parse
     * result is appended or starts a new run, and whether back needs a confirmation.
     */
    private var downloading = false
    /**
     * Set in `onStop`, so the saved link is restored only when the screen comes back from being
     * stopped, not on its first start.
     */
    private var stopped = false
    /**
     * These getters call `findViewById` on every access rather than caching the view.
     */
    private val ins_link_edit get() = findViewById<EditText>(R.id.ins_link_edit)
    private val ins_recycler_view get() = findViewById<RecyclerView>(R.id.ins_recycler_view)

    companion object {
        private const val MSG_SCAN_FINISH = 1
        private const val MSG_PARSE_FINISH = 2
        private const val MSG_ITEM_DOWNLOAD_FINISH = 3

        fun start(activity: Activity) {
            val intent = Intent(activity, InsAnalysisActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivity(intent)
        }
    }

    private val handler = MessageHandler()
    /**
     * Created with no looper, so it uses the looper of the thread that builds the activity; the
     * tasks' results are handled there.
     */
    private inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg == null) {
                return
            }
            when (msg.what) {
                MSG_PARSE_FINISH -> {
                    // Appends to any queue still in progress; otherwise downloading starts from the
                    // head of the new list.
                    val items = msg.obj as MutableList<InsItem>?
                    if (downloading) {
                        if (items != null) {
                            this@InsAnalysisActivity.parsedItems?.addAll(items)
                        }
                    } else {
                        this@InsAnalysisActivity.parsedItems = items
                        onDownloadNextItem()
                    }
                }
                // A null scan result only dismisses the loading dialog.
                MSG_SCAN_FINISH -> onScanFinish(msg.obj as List<InsItem>?)
                MSG_ITEM_DOWNLOAD_FINISH -> onDownloadItemFinish(msg.obj as InsItem?)
            }
        }
    }

    private fun onScanFinish(items: List<InsItem>?) {
        loadingDialog?.dismiss()
        if (items != null) {
            data.addAll(items)
            adapter.items = data
            adapter.notifyDataSetChanged()
        }
    }

    private fun onDownloadItemFinish(item: InsItem?) {
        // Drops the entry `onDownloadNextItem` put at the front. For example, with [A,B] plus
        // entry P the list is [P,A,B]. A finished item with a file path gives [P',A,B]; a null
        // item or an empty path gives [A,B].
        data.removeAt(0)
        if (item != null && !item.filePath.isNullOrEmpty()) {
            data.add(0, item)
        }
        adapter.items = data
        adapter.notifyDataSetChanged()
        onDownloadNextItem()
    }

    // Downloads the parsed items one by one; each finished download triggers the next one.
    private fun onDownloadNextItem() {
        // A fresh iterator each call always starts at the head; `next()` then `remove()` pops that
        // head, so items download in parse order.
        val iterator = parsedItems?.iterator() ?: return
        if (iterator.hasNext()) {
            downloading = true
            val item = iterator.next()
            // The item is shown at the front before its download starts, and it is the slot that
            // `removeAt(0)` later replaces.
            data.add(0, item)
            adapter.items = data
            adapter.notifyDataSetChanged()
            iterator.remove()

            val task = DownloadTask(handler)
            task.execute(item)
            runningTask = task
        } else {
            // Queue exhausted: the link field and the saved link are cleared and a success toast
            // is shown, whatever each item's outcome was.
            downloading = false
            ins_link_edit.text = null
            InsUtil.clearSavedLink(applicationContext)
            Toast.makeText(applicationContext, R.string.download_success_tips, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ins_analysis)

        findViewById<View>(R.id.back_iv).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.open_ins).setOnClickListener(this)
        findViewById<View>(R.id.download).setOnClickListener(this)
        findViewById<View>(R.id.my_downloads).setOnClickListener(this)
        loadingDialog = LoadingDialog(this)
        recyclerManager = object : GridLayoutManager(this, 3) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        adapter = MultiTypeAdapter(ArrayList<Any>())
        adapter.register(InsItem::class.java, InsItemBinder(View.OnClickListener { v ->
            ListCache.put("LocalItems", ArrayList<Any>(data))
            val index = if (v.tag is Int) (v.tag as Int) else 0
            val intent = Intent(this@InsAnalysisActivity, LocalDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("position", index)
            intent.putExtra("from_type", 1000)
            startActivity(intent)
        }))
        adapter.items = data
        ins_recycler_view.layoutManager = recyclerManager
        ins_recycler_view.adapter = adapter
        ins_recycler_view.isNestedScrollingEnabled = false

        onScanStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing queued messages as well means results posted after destroy never reach the
        // handler or the destroyed views.
        runningTask?.cancel(true)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()
        Logger.d("InsAnalysisActivity", "onStart")
        if (!stopped) {
            return
        }
        stopped = false

        val link = InsUtil.getSavedLink(applicationContext)
        if (link != null) {
            ins_link_edit.setText(link)
            // Puts the cursor after the restored link.
            val length = ins_link_edit.getText().length
            ins_link_edit.setSelection(length)
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.d("InsAnalysisActivity", "onStop")
        stopped = true
    }

    override fun onBackPressed() {
        // Leaving mid-download needs confirmation; choosing yes calls `finish()`, which leads to
        // `onDestroy` cancelling the running task.
        if (downloading) {
            val dialog = AlertDialog.Builder(this, R.style.AlertPurpleButtonTheme)
                .setMessage(R.string.ins_quit_tips)
                .setPositiveButton(R.string.yes) { dialog, which -> finish() }
                .setNegativeButton(R.string.no, null).create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.open_ins -> {
                if (checkInstagramInstall(this)) {
                    openInstagram(this)
                }
            }
            R.id.download -> {
                AnalyticsEvent.create("insDownloadClicked").send()
                val link = ins_link_edit.text.toString()
                fetchContent(link)
            }
            R.id.my_downloads -> ClassifyListActivity.start(this, 2)
        }
    }

    private fun checkInstagramInstall(context: Context): Boolean {
        if (ShareUtil.isAppInstalled(context, "com.instagram.android")) {
            return true
        } else {
            val reminder = context.getString(R.string.app_uninstall, "Instagram")
            Toast.makeText(context, reminder, Toast.LENGTH_SHORT).show()
            return false
        }
    }

    private fun openInstagram(context: Context) {
        val pm = context.packageManager
        val intent = pm.getLaunchIntentForPackage("com.instagram.android")
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private fun fetchContent(url: String?) {
        // Only http or https URLs whose host contains "instagram.com" are fetched; anything else
        // shows the illegal-URL toast.
        if (URLUtil.isNetworkUrl(url) && Uri.parse(url).host.contains("instagram.com")) {
            loadingDialog?.show()
            val uri = Uri.parse(url)
            val requestUrl = uri.buildUpon().clearQuery().appendQueryParameter("__a", "1").build().toString()
            ApiManager.instance().request(requestUrl).enqueue(object : ApiCallback<ResponseBody?>() {
                override fun onSucceed(result: ResponseBody?) {
                    loadingDialog?.dismiss()
                    if (result == null) {
                        Toast.makeText(applicationContext, R.string.download_failed, Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    val task = ParseTask(handler)
                    // The body is read fully into a string here, and the parsing runs in
                    // ParseTask, whose result arrives as MSG_PARSE_FINISH.
                    task.execute(result.string())
                    runningTask = task
                }

                override fun onFailed(code: Int, msg: String?) {
                    loadingDialog?.dismiss()
                    Toast.makeText(applicationContext, R.string.download_failed, Toast.LENGTH_SHORT)
                        .show()
                }

            })
        } else {
            Toast.makeText(applicationContext, R.string.illegal_url, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onScanStart() {
        loadingDialog?.show()
        val task = ScanTask(handler)
        // The directory's absolute path is the scan input; the loading dialog shown just before is
        // dismissed in `onScanFinish`.
        task.execute(StorageUtil.insDir().absolutePath)
        runningTask = task
    }
}
