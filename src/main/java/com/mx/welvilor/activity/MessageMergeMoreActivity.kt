/*
 * Shows a cursor-paged list of publishers for one message, requested from MESSAGE_MERGE_LIST with
 * the msgId and type extras that start puts on the intent. onCreate sets the title from the type,
 * binds a MultiTypeAdapter to the shared publishers list and calls startRefresh on the list view.
 * onRefresh resets the cursor and reloads page one, while onLoadMore asks for the page after
 * nextCursor. Each successful response appends rows to publishers and replaces nextCursor, so both
 * paths share that state. FollowStateEvent posts from EventBus update the follow state of a listed
 * publisher, and the registration made in onCreate is undone in onDestroy.
 */
package com.mx.welvilor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.mx.welvilor.network.ApiUrls
import app.base.core.common.HashTagResponseCallback
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import app.base.core.binder.PublisherItemBinder
import com.mx.welvilor.event.FollowStateEvent
import com.mx.welvilor.event.MessageRefreshEvent
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.model.FollowListBean
import com.mx.welvilor.module.PublisherBean
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import me.drakeet.multitype.MultiTypeAdapter

class MessageMergeMoreActivity : ActivityBase(), MxRecyclerView.RefreshActionListener {
    /**
     * With loadMore false the first page is reloaded and the rows are replaced; with true the page
     * that nextCursor points to is appended. The callback captures loadMore, so each response is
     * handled the way its request was made.
     */
    private fun loadData(loadMore: Boolean) {
        // A null or empty cursor means no further page was reported, so a load-more request is
        // dropped here.
        if (loadMore && TextUtils.isEmpty(nextCursor)) return

        val responseCallback: HashTagResponseCallback?
        run {
            responseCallback = object : HashTagResponseCallback {
                override fun onFailed(errorCode: Int, errorMsg: String?) {
                    // The response can arrive after the screen has finished, so views are only
                    // touched while the activity is alive.
                    if (!ActivityUtils.isAlive(this@MessageMergeMoreActivity)) return
                    findViewById<MxRecyclerView?>(R.id.recycler_view)?.stopRefresh()
                    // A failure leaves nextCursor unchanged, so hasMore still follows the last
                    // successful page.
                    findViewById<MxRecyclerView?>(R.id.recycler_view)?.setHasMore(!TextUtils.isEmpty(nextCursor))
                    findViewById<MxRecyclerView?>(R.id.recycler_view)?.showLoadMoreState(false)
                    // The empty text appears only when a first-page load fails and no rows are on
                    // screen; a failed load-more keeps the existing rows.
                    if (!loadMore) {
                        val currentList = adapter?.items
                        if (currentList.isNullOrEmpty()) {
                            findViewById<AppCompatTextView?>(R.id.empty_tv)?.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onSucceed(obj: Any?) {
                    val data = obj as FollowListBean?
                    if (!ActivityUtils.isAlive(this@MessageMergeMoreActivity)) return
                    findViewById<MxRecyclerView?>(R.id.recycler_view)?.stopRefresh()
                    findViewById<MxRecyclerView?>(R.id.recycler_view)?.setHasMore(!TextUtils.isEmpty(data?.next))
                    if (!loadMore) {
                        // The old rows are cleared only once the new first page arrives, so they
                        // stay visible while a refresh is in flight and after a failed one.
                        publishers.clear()
                        if (data?.followList.isNullOrEmpty()) {
                            findViewById<AppCompatTextView?>(R.id.empty_tv)?.visibility = View.VISIBLE
                        } else {
                            findViewById<AppCompatTextView?>(R.id.empty_tv)?.visibility = View.GONE
                        }
                        // Sent only after a successful first-page load, not after each appended
                        // page.
                        MessageRefreshEvent(0).send()
                    }
                    data?.followList?.let { publishers.addAll(it) }
                    nextCursor = data?.next
                    // The adapter's items are set to the same publishers list it was built with,
                    // and then the whole list is redrawn.
                    adapter?.items = publishers
                    adapter?.notifyDataSetChanged()
                    findViewById<MxRecyclerView?>(R.id.recycler_view)?.showLoadMoreState(true)
                }
            }
        }
        // On refresh the cursor sent is the value onRefresh just set. On load-more it is the
        // cursor from the previous page. size is fixed at pageSize, 10.
        val params = HashMap<String, String?>()
        params["msgid"] = messageId
        params["event_type"] = eventType
        params["next"] = nextCursor
        params["size"] = pageSize.toString()
        HttpClient.request(
            ApiUrls.MESSAGE_MERGE_LIST,
            params,
            FollowListBean::class.java,
            responseCallback
        )
    }

    private var adapter: MultiTypeAdapter? = null
    private var messageId: String? = null
    private var nextCursor: String? = null
    private var eventType: String? = "17003"
    private val publishers = ArrayList<PublisherBean>()
    private val pageSize = 10
    private val sourceType = 6
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // A missing type extra falls back to 17003, the same default as the field, which also
        // selects the followers title below.
        messageId = intent.getStringExtra("msgId")
        eventType = intent.getStringExtra("type")
        if (eventType == null) {
            eventType = "17003"
        }
        setContentView(R.layout.activity_message_merge)

        // 17005 and 17003 each get their own title; every other type, including an unknown one,
        // uses the likes title.
        val title = when (eventType) {
            "17005" -> getString(R.string.message_likes_comment_list_title)
            "17003" -> getString(R.string.message_followers_list_title)
            else -> getString(R.string.message_likes_list_title)
        }
        findViewById<Toolbar>(R.id.tool_bar).setTitle(title)
        setSupportActionBar(findViewById(R.id.tool_bar))
        findViewById<Toolbar>(R.id.tool_bar).setNavigationOnClickListener { finish() }


        adapter = MultiTypeAdapter(publishers)
        // The binder gets the current user id, which is null when UserManager has no user info,
        // and the fixed sourceType of 6.
        val button = PublisherItemBinder(this, UserManager.getUserInfo()?.id, "following", sourceType, fromStack())

        adapter?.apply {
            register(PublisherBean::class.java, button)
        }
        findViewById<MxRecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(this, 1, false))
        findViewById<MxRecyclerView>(R.id.recycler_view).setOnActionListener(this)
        findViewById<MxRecyclerView>(R.id.recycler_view).setAdapter(adapter)
        findViewById<MxRecyclerView>(R.id.recycler_view).startRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRefresh() {
        nextCursor = ""
        loadData(false)
    }

    override fun onLoadMore() = loadData(true)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: FollowStateEvent) {
        if (!ActivityUtils.isAlive(this)) return
        if (publishers.isNotEmpty()) {
            val publisher = event.info
            // Rows are matched by id, and only the first row with that id is updated because the
            // loop stops there.
            for (i in publishers.indices) {
                if (TextUtils.equals(publishers[i].id, publisher.id)) {
                    publishers[i].followState = publisher.followState
                    // The same instance needs no item refresh
                    if (publishers[i] == publisher) return
                    adapter?.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(
            activity: Activity,
            msgId: String?,
            type: String?
        ) {
            val temp = Intent(activity, MessageMergeMoreActivity::class.java)
            // With CLEAR_TOP, an instance of this screen already in the task has the activities
            // above it cleared when this starts.
            temp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            temp.putExtra("msgId", msgId)
            temp.putExtra("type", type)
            activity.startActivity(temp)
        }
    }

}
