/*
 * Shows one toggle row for each notification category, built from the index-aligned titles and
 * channelIds arrays. A row counts as enabled only when its channel is active at system level and
 * is also in enabledChannels, the in-memory copy of the "register_notifications_channels"
 * preference. A toggle either posts the change to the server or, if the system channel is off,
 * opens system settings. When subscribing in that case, it stores the channel in pendingChannel,
 * and onStart subscribes it when the screen returns. A successful server reply updates
 * enabledChannels and the stored preference and sends a pushNotifSwitch event. The preference
 * listener reloads the set whenever that key changes.
 */
package com.mx.welvilor.fcm

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.activity.ActivityBase
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.Logger as LogUtils
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.network.NetworkMonitor
import com.mx.welvilor.App as AppContextHolder
import com.mx.welvilor.view.LoadingDialog
import com.mx.welvilor.fcm.NotificationsHelper as ChannelUtils
import com.mx.welvilor.notify.NotificationManager2
import com.mx.welvilor.App
import com.mx.welvilor.module.NotificationItem
import com.next.innovation.takatak.R
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class PushNotificationsActivity : ActivityBase(), FollowStateEvent, SharedPreferences.OnSharedPreferenceChangeListener {
    private val logTag = PushNotificationsActivity::class.java.simpleName
    private var adapter = MultiTypeAdapter()
    /**
     * Must stay the same length and order as channelIds, because refreshNotificationItems pairs
     * entry i with channelIds[i]. Filled at construction through App.instance resources.
     */
    private val titles = arrayOf(
        stringOf(R.string.notify_interactions),
        stringOf(R.string.notify_new_followers),
        stringOf(R.string.notify_likes),
        stringOf(R.string.notify_likes_in_comments),
        stringOf(R.string.notify_comments),
        stringOf(R.string.notify_replies_comments),
        stringOf(R.string.notify_mentions),
        stringOf(R.string.notify_messages),
        stringOf(R.string.notify_direct_messages),
        stringOf(R.string.notify_video_updates),
        stringOf(R.string.notify_videos_from_follow_account),
        stringOf(R.string.notify_video_suggestions),
        stringOf(R.string.notify_live_stream),
        stringOf(R.string.notify_live_stream_you_followed),
        stringOf(R.string.notify_others),
        stringOf(R.string.notify_customised_updates)
    )
    /**
     * Indices 0, 7, 9, 12 and 14 use "normal". ChannelClassifier sends those entries to
     * NormalItemBinder, and every other id goes to TopicItemBinder.
     */
    private val channelIds = arrayOf(
        "normal",
        "topic_new_followers",
        "topic_likes",
        "topic_likes_in_comments",
        "topic_comments",
        "topic_replies_on_comments",
        "topic_mentions",
        "normal",
        "topic_direct_messages",
        "normal",
        "topic_videos_from_follow_account",
        "topic_video_suggestions",
        "normal",
        "topic_live",
        "normal",
        "topic_customised_updates"
    )

    /**
     * Chooses the binder for each item from its channel. Only the exact string "normal" selects
     * NormalItemBinder, and anything else selects TopicItemBinder.
     */
    object ChannelClassifier : ClassLinker<NotificationItem> {
        override fun index(position: Int, item: NotificationItem): Class<out ItemViewBinder<NotificationItem, *>> = when ((item as NotificationItem).channel) {
            "normal" -> NormalItemBinder::class.java
            else -> TopicItemBinder::class.java
        }
    }

    /**
     * Changed directly by applySubscriptionResult, and replaced from the stored preference in
     * onCreate and whenever that preference changes.
     */
    private var enabledChannels = mutableSetOf<String>()
    private var loadingDialog: LoadingDialog? = null
    /**
     * The requested state is the opposite of the item's current isEnable. Returns true whenever
     * the system channel is enabled, even when subscribeToTopic then stops for lack of network
     * without calling the callback. Returns false after opening settings, also without calling the
     * callback. Only a subscribe request is remembered in pendingChannel, and an unsubscribe just
     * opens settings.
     */
    override fun onItemToggle(item: Any, callback: ChannelUtils.SubscribeCallback?): Boolean {
        item as NotificationItem
        val subscribe = !item.isEnable
        val channelEnabled = ChannelUtils.isChannelEnabled(AppContextHolder.context, item.channel)
        if (channelEnabled) {
            subscribeToTopic(item.channel, subscribe, callback)
            return true
        } else {
            if (subscribe) {
                pendingChannel = item.channel
            }
            ChannelUtils.openNotificationSettings(this, item.channel)
            return false
        }
    }

    // Channel to subscribe once the user comes back from the system channel settings.
    private var pendingChannel: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_notifications)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        val flow = adapter.register(NotificationItem::class.java)
        // Registers one item class with two binders, with ChannelClassifier picking between them.
        // TopicItemBinder gets this activity so its toggles call onItemToggle.
        flow.to(NormalItemBinder(), TopicItemBinder(this)).withClassLinker(ChannelClassifier)
        // Paired with the unregister call in onDestroy.
        AppUtils.getPrefs(AppContextHolder.context).registerOnSharedPreferenceChangeListener(this)
        enabledChannels.clear()
        enabledChannels.addAll(ChannelUtils.getRegisteredChannels())
        refreshNotificationItems()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils.getPrefs(AppContextHolder.context).unregisterOnSharedPreferenceChangeListener(this)
        updateRequest?.request?.cancel()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (TextUtils.equals(key, "register_notifications_channels")) {
            enabledChannels.clear()
            enabledChannels.addAll(ChannelUtils.getRegisteredChannels())
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on each return to the screen, so changes made in system settings show up. On first
        // launch this refresh follows the one in onCreate.
        refreshNotificationItems()
        val channel = pendingChannel
        // Subscribes the remembered channel without checking whether the user actually enabled it
        // in settings. pendingChannel is cleared right away, so a failure or a missing network is
        // not retried. The list is refreshed only on success.
        if (!TextUtils.isEmpty(channel)) {
            subscribeToTopic(channel!!, true) { subscribe, result ->
                if (result) {
                    refreshNotificationItems()
                }
            }
            pendingChannel = null
        }
    }

    private fun subscribeToTopic(channel: String, subscribe: Boolean, callback: ChannelUtils.SubscribeCallback?) {
        // With no network, only a toast is shown, the callback is never called, and no loading
        // dialog appears.
        if (!NetworkMonitor.isNetworkAvailable(App.instance)) {
            AppUtils.showToast(R.string.looks_like_not_connected)
            return
        }
        loadingDialog = LoadingDialog(this).apply { show() }
        LogUtils.d(logTag, "start update topic:$channel\tsubscribe:$subscribe")
        // The server receives change +1 to subscribe and -1 to unsubscribe. Only the latest handle
        // is kept, so onDestroy can cancel only that request.
        updateRequest = HttpClient.post(
            ApiUrls.NOTIFICATION_CHANNEL,
            hashMapOf<String, Any>(
                "channelId" to channel,
                "change" to if (subscribe) +1 else -1
            ),
            Void::class.java,
            object : HttpClient.HttpCallback<Void> {
                override fun onSucceed(bean: Void?) {
                    val manager = NotificationManager2.getInstance()
                    // Spaces are stripped for the profile key, and the profile value is 1 for
                    // subscribe but 0 for unsubscribe. For example, unsubscribing "topic_likes"
                    // sends change -1 to the server and registers topic_likes=0.
                    val profileKey = channel.replace(" ", "")
                    LogUtils.d("CleverTap", "register profile:$profileKey")
                    // The server has accepted the change, so the result is applied whether or not
                    // profile registration returns true.
                    manager.registerProfile(hashMapOf<String, Any>(profileKey to if (subscribe) +1 else 0))
                    applySubscriptionResult(channel, subscribe, true, callback)
                }

                override fun onFailed(code: Int, msg: String?) {
                    applySubscriptionResult(channel, subscribe, false, callback)
                }
            })
    }

    private var updateRequest: HttpClient.RequestHandle? = null

    /**
     * Shared by the success and failure paths. The dialog is closed and the callback gets
     * (subscribe, result) in both cases. The in-memory set, the stored preference and the
     * analytics event change only when result is true.
     */
    private fun applySubscriptionResult(channel: String, subscribe: Boolean, result: Boolean, callback: ChannelUtils.SubscribeCallback?) {
        loadingDialog?.dismiss()
        if (result) {
            if (subscribe) enabledChannels.add(channel) else enabledChannels.remove(channel)
            // Builds a new set from the stored channels, applies the one change and writes it back
            // under the same key that onSharedPreferenceChanged watches.
            val set = HashSet(ChannelUtils.getRegisteredChannels())
            if (subscribe) set.add(channel) else set.remove(channel)
            AppUtils.saveStringSet(AppContextHolder.context, "register_notifications_channels", set)
            val fromStack = fromStack()
            AnalyticsEvent.create("pushNotifSwitch").apply {
                addParam("type", channel)
                addParam("status", if (subscribe) 1 else 0)
                addParam("fromstack", fromStack?.toString())
            }.send(true)
        }
        callback?.onResult(subscribe, result)
        LogUtils.d(logTag, "update topic:topic:$channel\tsubscribe:$subscribe\tresult:$result")
    }

    private fun stringOf(stringRes: Int): String {
        return App.instance.resources.getString(stringRes)
    }

    /**
     * Works out which channels are active at system level. If notifications are off, none are
     * active. On API 26 and up, it takes every channel whose importance is not IMPORTANCE_NONE.
     * Below that, it uses the keys of getChannelNames. For example, "topic_likes" active in the
     * system but missing from enabledChannels gives a row that is off.
     */
    private fun refreshNotificationItems() {
        val context = AppContextHolder.context
        val systemActiveChannels: Set<String> = if (!ChannelUtils.areNotificationsEnabled()) {
            HashSet()
        } else if (Build.VERSION.SDK_INT >= 26) {
            val activeIds = HashSet<String>()
            for (channel in (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notificationChannels) {
                if (channel.importance != NotificationManager.IMPORTANCE_NONE) {
                    activeIds.add(channel.id)
                }
            }
            activeIds
        } else {
            ChannelUtils.getChannelNames().keys
        }
        adapter.items = titles.mapIndexed { index, s ->
            NotificationItem.newBuilder()
                .withName(s)
                .withChannel(channelIds[index])
                .withEnable(channelIds[index] in systemActiveChannels && channelIds[index] in enabledChannels)
                .withPosition(index)
                .build()
        }
        // The whole item list was replaced, so the full adapter is refreshed.
        adapter.notifyDataSetChanged()
    }
}
