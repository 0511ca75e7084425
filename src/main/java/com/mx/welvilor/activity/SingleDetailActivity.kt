/*
 * Shows one feed item, fetched by its id and type, in a vertical pager, for screens opened from a
 * notification or a copied link. onCreate reads the extras, wires the back button, reload layout
 * and pager adapter, then calls onReload, which runs loadFeed through CommentApi. isLoading is
 * shared by loadFeed, showLoading and hideLoading to block duplicate requests. A fetched item is
 * tagged with a request id and the notification fields before it goes to the adapter. When opened
 * from a copied link, finish also brings up the main screen.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.mx.welvilor.adapter.DetailPagerAdapter
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.http.CommentApi
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.view.ReloadLayout
import com.mx.welvilor.view.VerticalViewPager
import com.next.innovation.takatak.R

class SingleDetailActivity : ActivityBase(), ReloadLayout.ReloadCallback {

    companion object {
        /**
         * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen
         * in the task, so repeated taps do not pile up detail pages.
         */
        fun startFromNotification(fromActivity: Activity, itemId: String, itemType: String, cid: String?, reply: Boolean) {
            val intent = Intent(fromActivity, SingleDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("item_id", itemId)
            intent.putExtra("item_type", itemType)
            intent.putExtra("notification_cid", cid)
            intent.putExtra("notification_reply", reply)
            fromActivity.startActivity(intent)
        }

        /**
         * No reply extra is written here, so notificationReply reads false, and cid falls back to
         * an empty string.
         */
        fun startFromCopyLink(fromActivity: Activity, itemId: String, itemType: String, copyLink: Boolean,
                              cid: String? = "") {
            val intent = Intent(fromActivity, SingleDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("item_id", itemId)
            intent.putExtra("item_type", itemType)
            intent.putExtra("copy_link", copyLink)
            intent.putExtra("notification_cid", cid)
            fromActivity.startActivity(intent)
        }
    }

    /**
     * True only while a request is in flight: showLoading(false) sets it, and showLoading(true) or
     * hideLoading clears it.
     */
    private var isLoading: Boolean = false
    private var adapter: DetailPagerAdapter? = null
    private var itemId: String? = null
    private var itemType: String? = null
    private var notificationCid: String? = null
    private var notificationReply: Boolean = false
    private var isFromCopyLink = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val intent = intent
        itemId = intent.getStringExtra("item_id")
        itemType = intent.getStringExtra("item_type")
        notificationCid = intent.getStringExtra("notification_cid")
        notificationReply = intent.getBooleanExtra("notification_reply", false)
        isFromCopyLink = intent.getBooleanExtra("copy_link", false)
        // Both extras are required because onReload unwraps them with !!. An early finish still
        // goes through the overridden finish(), so a copied-link launch with bad data still opens
        // the main screen.
        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(itemType)) {
            finish()
            return
        }

        setContentView(R.layout.activity_single_detail)

        findViewById<ImageView>(R.id.detail_back).setOnClickListener {
            finish()
        }

        findViewById<ReloadLayout>(R.id.reload_layout).setReloadCallback(this)

        adapter = DetailPagerAdapter(supportFragmentManager, findViewById(R.id.view_pager), 6, "")
        findViewById<VerticalViewPager>(R.id.view_pager).setAdapter(adapter)
        // The adapter follows page changes through this listener, and onDestroy removes it again.
        findViewById<VerticalViewPager>(R.id.view_pager).addPageListener(adapter!!)

        // This is the first load; after that, ReloadLayout calls onReload when the user retries
        // from the error state.
        onReload()
    }

    /**
     * Resetting isLoading does not cancel the request; late callbacks are dropped by the isAlive
     * checks instead.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isLoading) {
            isLoading = false
        }
        if (findViewById<VerticalViewPager>(R.id.view_pager) != null) {
            if (adapter != null) {
                findViewById<VerticalViewPager>(R.id.view_pager).removePageListener(adapter!!)
            }
        }
        if (adapter != null) {
            adapter!!.release()
        }
    }

    override fun onReload() {
        loadFeed(itemId!!, itemType!!)
    }

    private fun loadFeed(itemId: String, itemType: String) {
        // A call made while a request is running is ignored, so repeated retry taps send only one
        // request.
        if (isLoading) {
            return
        }
        showLoading(false)
        CommentApi.loadFeedItem(itemId, itemType, object : HttpClient.HttpCallback<FeedItem> {

            override fun onFailed(code: Int, message: String?) {
                // The callback can arrive after the activity is gone, so UI work is skipped then.
                if (!ActivityUtils.isAlive(this@SingleDetailActivity)) {
                    return
                }
                // The error state clears isLoading, which is what lets the next onReload start a
                // new request.
                showLoading(true)
            }

            override fun onSucceed(result: FeedItem?) {
                if (!ActivityUtils.isAlive(this@SingleDetailActivity)) {
                    return
                }
                hideLoading()

                // A null result hides the loader and leaves the pager empty, with no error shown.
                if (result != null) {
                    // The id is the hash of a string such as "<millis>_<hashCode>", so loading the
                    // same item twice still gives different ids.
                    result.requestId = ActivityUtils.hash(String.format("%s_%s", System.currentTimeMillis(), result.hashCode()))
                    result.notificationCid = notificationCid
                    result.notificationReply = notificationReply
                    adapter?.addItems(listOf(result))
                }
            }
        })
    }

    private fun showLoading(error: Boolean) {
        if (error) {
            isLoading = false
            findViewById<ReloadLayout>(R.id.reload_layout).showError(true)
        } else {
            isLoading = true
            findViewById<ReloadLayout>(R.id.reload_layout).showLoading()
        }
        findViewById<ReloadLayout>(R.id.reload_layout).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        isLoading = false
        findViewById<ReloadLayout>(R.id.reload_layout).visibility = View.GONE
    }

    override fun getTopBarView(): View? {
        return findViewById<FrameLayout>(R.id.top_bar)
    }

    override fun isTranslucentStatusBar(): Boolean {
        return ActivityUtils.hasTranslucentStatusBar()
    }

    override fun finish() {
        // A copied link may be the only screen in the task, so leaving it opens the main screen
        // instead of leaving the app.
        if (isFromCopyLink) {
            MainActivity.launch(this)
        }
        super.finish()
    }

}
