/*
 * Shows the app version on an about screen and, after enough taps on the version label, swaps the
 * normal content for a diagnostic panel. Each tap goes through a lazily created TapCounter: the
 * click bumps every tracker's count and reschedules a reset task. When the counter's listener
 * fires, a runnable on the main thread fills the panel's views and attaches their listeners. All
 * view lookups go through findCachedView, which memoizes findViewById per id. Some screen metrics
 * are computed once and stored back into AppUtils fields, and onDestroy drops pending tap
 * callbacks and the ConfigHolder callback.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import core.app.base.ui.ClearHistoryClickListener
import core.app.base.ui.LinkSubmitClickListener
import core.app.base.ui.MccClickListener
import core.app.base.ui.PoolFilterClickListener
import core.app.base.ui.ServerNameClickListener
import core.app.base.util.AppEnvironment
import com.mx.welvilor.utils.AppUtils
import core.app.base.helper.TapCounter
import core.app.base.helper.TapCounterResetTask
import core.app.base.config.ConfigHolder
import com.mx.welvilor.notify.NotificationManager2
import com.torvitec.login.open.UserManager
import com.next.innovation.takatak.R
import unnamed.LogToggleListener
import java.util.HashMap

class AboutActivity : ActivityBase() {

    companion object {
        /**
         * Ten server labels in a fixed order, ending with "Custom"; kept in the companion so one
         * array is shared by every instance.
         */
        val serverNames = arrayOf(
            "Online",
            "Online-Beta",
            "Online-STG",
            "Test",
            "Test-Beta",
            "Test1",
            "Test2",
            "Test3",
            "Test4",
            "Custom"
        )
    }

    /**
     * Bound to the main looper, so work posted here from the tap listener runs on the UI thread,
     * where view changes have to happen.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar)
        (findCachedView(R.id.toolbar) as Toolbar).setNavigationOnClickListener { finish() }

        (findCachedView(R.id.version_tv) as AppCompatTextView).text =
                getString(
                    R.string.version_colon_s,
                    AppEnvironment.settings.current.versionName()
                )

        (findCachedView(R.id.version_tv) as AppCompatTextView).setOnClickListener(object: View.OnClickListener {
            // Every tap on the version label lands here; the counter is built on the first tap and
            // then reused, so counts carry over between taps until reset.
            override fun onClick(view: View) {
                if (tapCounter == null) {
                    tapCounter = TapCounter(this@AboutActivity, object: TapCounter.Listener {
                        override fun onTriggered() {
                            // The panel setup is posted to mainHandler rather than run inline, so
                            // it runs on the UI thread whichever thread invokes onTriggered.
                            mainHandler.post(object: Runnable {
                                // Values are read at the moment the counter fires. The
                                // online_debug switch and the three log checkboxes get their
                                // stored state before LogToggleListener instances with indices 0
                                // to 3 are attached, so that first assignment never reaches a
                                // listener. The server, pool and MCC labels get click listeners
                                // for editing, and the identifier and screen fields are plain
                                // text. Visibility is switched only at the end, so the panel is
                                // already filled when it appears.
                                override fun run() {
                                    /* online_debug */
                                    (findCachedView(R.id.online_debug_switch) as SwitchCompat)
                                            .isChecked =
                                        AppUtils.getPrefBoolean(this@AboutActivity, "online_debug", false)
                                    (findCachedView(R.id.online_debug_switch) as SwitchCompat)
                                            .setOnCheckedChangeListener(
                                                LogToggleListener(0, this@AboutActivity)
                                            )

                                    /* clear user history */
                                    (findCachedView(R.id.clear_user_history) as AppCompatTextView)
                                            .setOnClickListener(
                                                ClearHistoryClickListener(this@AboutActivity)
                                            )

                                    /* Logs */
                                    (findCachedView(R.id.app_log) as AppCompatCheckBox)
                                            .isChecked =
                                        AppEnvironment.settings.current.appLogEnabled
                                    (findCachedView(R.id.net_log) as AppCompatCheckBox)
                                            .isChecked =
                                        AppEnvironment.settings.current.netLogEnabled
                                    (findCachedView(R.id.track_log) as AppCompatCheckBox)
                                            .isChecked =
                                        AppEnvironment.settings.current.trackLogEnabled

                                    (findCachedView(R.id.app_log) as AppCompatCheckBox)
                                            .setOnCheckedChangeListener(
                                                LogToggleListener(1, this@AboutActivity)
                                            )
                                    (findCachedView(R.id.net_log) as AppCompatCheckBox)
                                            .setOnCheckedChangeListener(
                                                LogToggleListener(2, this@AboutActivity)
                                            )
                                    (findCachedView(R.id.track_log) as AppCompatCheckBox)
                                            .setOnCheckedChangeListener(
                                                LogToggleListener(3, this@AboutActivity)
                                            )

                                    /* Server */
                                    (findCachedView(R.id.server_value) as AppCompatTextView)
                                            .text =
                                        AppEnvironment.settings.current.serverName()
                                    (findCachedView(R.id.server_label) as AppCompatTextView)
                                            .setOnClickListener(ServerNameClickListener(this@AboutActivity))

                                    /* Pool */
                                    val poolFilterListener =
                                        PoolFilterClickListener(this@AboutActivity)
                                    (findCachedView(R.id.pool_value) as AppCompatTextView)
                                            .text = AppUtils.getPrefString(this@AboutActivity, "filter_pool")
                                    (findCachedView(R.id.pool_value) as AppCompatTextView)
                                            .setOnClickListener(poolFilterListener)
                                    (findCachedView(R.id.pool_label) as AppCompatTextView)
                                            .setOnClickListener(poolFilterListener)

                                    /* MCC */
                                    (findCachedView(R.id.mcc_value) as AppCompatTextView).text =
                                        AppEnvironment.settings.current.mccCode().toString()
                                    (findCachedView(R.id.mcc_label) as AppCompatTextView).setOnClickListener(
                                        MccClickListener(this@AboutActivity)
                                    )

                                    /* Uuid */
                                    (findCachedView(R.id.uuid_value) as AppCompatTextView).text =
                                        AppEnvironment.settings.current.uuid()

                                    /* UserID */
                                    val userInfo = UserManager.getUserInfo()
                                    // The user id row is filled only when user info exists and its
                                    // token is non-empty; otherwise the view keeps the text the
                                    // layout gave it.
                                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                                        (findCachedView(R.id.userid_value) as AppCompatTextView).text =
                                            userInfo.getToken()
                                    }

                                    /* AndroidId */
                                    (findCachedView(R.id.androidid_value) as AppCompatTextView).text =
                                        AppEnvironment.settings.current.androidId()

                                    /* AdId */
                                    (findCachedView(R.id.adid_value) as AppCompatTextView).text =
                                        AppEnvironment.settings.current.adId()

                                    /* Screen */
                                    (findCachedView(R.id.screen_value) as AppCompatTextView).text = String.format(
                                        "Screen Size:%sx%s, Real Size:%sx%s, StatusBar Height:%s, ActionBar Height:%s, NavigationBar Height:%s, Dpi:%s, Density:%s, Physics Size:%s",
                                        AppUtils.screenWidth(this@AboutActivity),
                                        AppUtils.screenHeight(this@AboutActivity),
                                        AppUtils.realWidth(this@AboutActivity),
                                        AppUtils.realHeight(this@AboutActivity),
                                        AppUtils.statusBarHeight(this@AboutActivity),
                                        AppUtils.actionBarHeight.let {
                                            // A positive cached value is reused; otherwise the
                                            // height is resolved from the theme's actionBarSize
                                            // attribute and stored in AppUtils, so later openings
                                            // skip the lookup.
                                            if (it > 0) it else {
                                                val typedValue = TypedValue()
                                                // If the attribute cannot be resolved, the cache is
                                                // left unchanged, so the old non-positive value is
                                                // printed and the lookup runs again next time.
                                                if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                                                    // Converts the packed dimension into pixels for this
                                                    // display; for example, 56dp at density 2.75 gives
                                                    // 154 px.
                                                    AppUtils.actionBarHeight = TypedValue.complexToDimensionPixelSize(
                                                        typedValue.data, resources.displayMetrics)
                                                }
                                                AppUtils.actionBarHeight
                                            }
                                        },
                                        AppUtils.navigationBarHeight.let {
                                            if (it > 0) it else {
                                                // The height is looked up as a dimen in the android
                                                // package by name, and getIdentifier returns 0 when
                                                // no such resource exists.
                                                val resourceId = resources.getIdentifier(
                                                    "navigation_bar_height",
                                                    "dimen",
                                                    "android"
                                                )
                                                // A zero id means the resource was not found, so
                                                // nothing is cached and the non-positive value is
                                                // reported.
                                                if (resourceId > 0) {
                                                    AppUtils.navigationBarHeight = resources.getDimensionPixelSize(
                                                        resourceId)
                                                }
                                                AppUtils.navigationBarHeight
                                            }
                                        },
                                        AppUtils.dpi.let {
                                            // Unlike the two heights above, this read cannot fail,
                                            // so the value is cached on the first pass; for
                                            // example, a densityDpi of 440 is stored and reused
                                            // afterwards.
                                            if (it > 0) it else {
                                                val densityDpi = resources.displayMetrics.densityDpi
                                                AppUtils.dpi = densityDpi
                                                densityDpi
                                            }
                                        },
                                        AppUtils.screenDensity(this@AboutActivity),
                                        AppUtils.physicalSize(this@AboutActivity)
                                    )
                                    /* CleverTap ID */
                                    (findCachedView(R.id.clever_tap_id) as AppCompatTextView)
                                            .text = NotificationManager2.getInstance().getCleverTapId(null)

                                    /* fcm token */
                                    (findCachedView(R.id.push_token) as AppCompatTextView)
                                        .text =
                                        AppUtils.getPrefString(this@AboutActivity, "fcm_pt")
                                    /* link submit*/
                                    (findCachedView(R.id.link_submit) as Button)
                                        .setOnClickListener(LinkSubmitClickListener(this@AboutActivity))


                                    /* Make sure view shows */
                                    (findCachedView(R.id.extra_layout) as ScrollView).visibility = View.VISIBLE
                                    (findCachedView(com.mx.quavefen.cos.xml.R.id.content) as LinearLayout).visibility = View.GONE
                                }
                            })
                        }
                    })

                }
                // Count this tap and restart the reset timer
                val counter = tapCounter!!
                // This click handler only increments the counts; it never calls onTriggered
                // itself.
                for (tracker in counter.trackers) {
                    tracker.count++
                }
                // All pending messages on the counter's handler are cleared before reposting, so
                // at most one reset task from this handler stays queued, due 1500 ms after the
                // latest tap.
                counter.handler.removeCallbacksAndMessages(null)
                counter.handler.postDelayed(TapCounterResetTask(counter), 1500L)
            }
        })
    }

    /**
     * Null until the first tap on the version label, which is why onDestroy reaches it through a
     * safe call.
     */
    private var tapCounter: TapCounter? = null

    override fun onDestroy() {
        super.onDestroy()
        // Removes queued reset tasks so none run after the screen is destroyed, then sets the
        // shared ConfigHolder callback to null.
        tapCounter?.handler?.removeCallbacksAndMessages(null)
        ConfigHolder.getInstance().callback = null
    }

    /**
     * Appends one "key:value" line per entry and colors the key and its colon blue. HashMap
     * iteration order is unspecified, so the lines do not follow insertion order. For example,
     * with a builder length of 10 and the key "uuid", start is 10 and end is 15, covering "uuid:".
     */
    fun appendMapEntries(map: HashMap<String, String>, builder: SpannableStringBuilder) {
        map.forEach { entry ->
            val key = entry.key
            val value = entry.value
            val start = builder.length
            val end = start + key.length + 1
            builder.append(key).append(":").append(value)
            val span = ForegroundColorSpan(resources.getColor(R.color.blue))
            // The span is set after the value is appended, so the inclusive flags do not stretch
            // it over the value; with an empty value, the newline appended next lands on the
            // span's end and joins it.
            builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            builder.append("\n")
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Memoizes findViewById by id. A null result is also stored, but a null entry counts as a
     * miss, so ids with no view are searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
