/*
 * Runs the search screen. searchRunnable, run through handler, fetches suggestions for query, and
 * performSearch swaps in a SearchResultFragment and records the query in a history list. That list
 * is kept in SharedPreferences as one JSON string. The recycler shows history strings or
 * suggestion items, each registered with its own binders, and helper listeners built with this
 * activity act on its public fields. searchPending, suggestRequest and resultFragment are shared
 * state: performSearch cancels pending and in-flight suggestion work before showing results, and
 * onDestroy does the same.
 */
package com.mx.welvilor.activity

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mx.welvilor.App
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.main.core.ui.ClearHistoryClick
import app.main.core.ui.ClearInputClick
import app.main.core.ui.SearchEditorActionListener
import app.main.core.ui.SearchSuggestCallback
import app.main.core.ui.SearchTextWatcher
import com.mx.welvilor.utils.AppUtils
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.network.HttpClient.RequestHandle as LiveAnimatorHolder
import app.base.core.helper.ScreenTimer
import app.main.core.binder.HistoryItemBinder
import app.main.core.binder.SuggestItemBinder
import com.mx.welvilor.n.AnalyticsEvent
import com.mx.welvilor.fragment.SearchResultFragment
import core.tracking.event.report.EventTracker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.module.SearchSuggestBean
import com.next.innovation.takatak.R
import recycler.adapter.types.DefaultItemBinder
import recycler.adapter.types.MultiTypeAdapter
import unnamed.HistoryListener

class SearchContentsActivity : ActivityBase() {
    /**
     * These getters look the view up on every access instead of caching it, so they only work
     * after setContentView.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val recycler_view get() = findViewById<RecyclerView>(R.id.recycler_view)
    private val edit_input get() = findViewById<EditText>(R.id.edit_input)
    private val iv_clear get() = findViewById<ImageView>(R.id.iv_clear)
    private val tv_clear_history get() = findViewById<TextView>(R.id.tv_clear_history)

    companion object {
        @JvmStatic
        fun performSearch(activity: SearchContentsActivity, key: String?) {
            // The pending suggestion runnable and any in-flight suggest request are cancelled
            // first, so late suggestions cannot refill the list over the results.
            activity.searchPending = false
            activity.hideResults()
            activity.handler.removeCallbacks(activity.searchRunnable)
            activity.findViewById<EditText>(R.id.edit_input).clearFocus()
            if (activity.suggestRequest != null) {
                activity.suggestRequest!!.request.cancel()
            }
            AppUtils.hideKeyboard(activity)
            // An empty or null key only shows a toast; the list stays hidden, and the old result
            // fragment and the history are left as they are.
            if (key.isNullOrEmpty()) {
                AppUtils.showToast(R.string.no_empty)
            } else {
                // The old fragment is removed in its own transaction before the new one replaces
                // the container. commitAllowingStateLoss lets this run even after the activity
                // state was saved, though such a change is not restored later.
                val existing = activity.resultFragment
                if (existing != null) {
                    val ft = activity.supportFragmentManager.beginTransaction()
                    ft.remove(existing)
                    ft.commitAllowingStateLoss()
                }

                val queryFrom = activity.queryFrom
                val fromStack = activity.fromStack
                val args = Bundle()
                // SearchResultFragment reads key_words, query_from and the FromStack from these
                // arguments.
                args.putString("key_words", key)
                args.putString("query_from", queryFrom)
                FromStack.putToBundle(
                    args,
                    fromStack
                )
                val fragment = SearchResultFragment()
                fragment.arguments = args
                activity.resultFragment = fragment

                val ft = activity.supportFragmentManager.beginTransaction()
                ft.replace(R.id.container, fragment)
                ft.commitAllowingStateLoss();

                // The newest query sits at index 0. A new key goes to the front, a key found
                // further down is moved to the front, and a key already at index 0 leaves the list
                // unchanged. For example, [a, b, c] with key c becomes [c, a, b].
                if (activity.searchHistory.isEmpty()) {
                    activity.searchHistory.add(key)
                } else {
                    val idx = activity.searchHistory.indexOf(key)
                    if (idx < 0) {
                        activity.searchHistory.add(0, key)
                    } else if (idx > 0) {
                        activity.searchHistory.removeAt(idx)
                        activity.searchHistory.add(0, key)
                    }
                    // drop the oldest entry once the history exceeds ten
                    if (activity.searchHistory.size > 10) {
                        // take(size - 1) keeps the first size - 1 entries, so 11 entries become
                        // 10; coerceAtLeast(0) only guards the count.
                        val trimmed =
                            ArrayList<String>(activity.searchHistory.take(
                                ((activity.searchHistory.size - 1).coerceAtLeast(0))
                            ))
                        activity.searchHistory = trimmed
                    }
                }

                // The whole list is rewritten as one JSON string through the single editor created
                // in onCreate; apply writes to disk asynchronously.
                activity.prefsEditor
                    .putString("search_history", Gson().toJson(activity.searchHistory))
                    .apply()
                activity.historyPending = false
            }
        }

    }

    /**
     * Captures ArrayList<String> as a concrete generic type, so Gson can turn the stored JSON back
     * into a list of strings despite type erasure.
     */
    private class HistoryTypeToken : TypeToken<ArrayList<String>>()

    lateinit var prefs: SharedPreferences
    lateinit var prefsEditor: SharedPreferences.Editor
    lateinit var adapter: MultiTypeAdapter
    var resultFragment: SearchResultFragment? = null
    var suggestions: MutableList<SearchSuggestBean.SearchSuggestItem>? = null
    var suggestRequest: LiveAnimatorHolder? = null
    var searchPending = false
    var historyPending = false
    /**
     * Holds the most recent query first; restoreHistory loads it and performSearch writes it back
     * to preferences.
     */
    var searchHistory: ArrayList<String> = ArrayList(10)

    val handler = Handler()
    /**
     * Marks a search as pending, empties the suggestion list and starts the suggest request for
     * query. The returned handle is kept so performSearch and onDestroy can cancel it.
     */
    val searchRunnable = Runnable {
        searchPending = true
        if (suggestions.isNullOrEmpty()) suggestions = ArrayList()
        suggestions!!.clear()
        val name = query
        val callback = SearchSuggestCallback(this)
        val params = EventTracker.paramsOf("name", name)
        suggestRequest = HttpClient.request(ApiUrls.SEARCH_SUGGEST, params, SearchSuggestBean::class.java, callback)
    }

    var query = ""
    var lastQuery = ""
    var queryFrom = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contents_search)

        toolbar.setNavigationOnClickListener { finish() }
        recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = MultiTypeAdapter()
        adapter.register(String::class.java)
        // Each item class is registered once alone and then again with a pair of binders. The
        // HistoryListener instances are all built with this activity and differ only by their
        // first argument.
        adapter.register(
            String::class.java,
            HistoryItemBinder(HistoryListener(0, this), HistoryListener(1, this)),
            DefaultItemBinder()
        )
        adapter.register(SearchSuggestBean.SearchSuggestItem::class.java)
        adapter.register(
            SearchSuggestBean.SearchSuggestItem::class.java,
            SuggestItemBinder(HistoryListener(2, this)),
            DefaultItemBinder()
        )
        recycler_view.adapter = adapter
        edit_input.requestFocus()
        edit_input.addTextChangedListener(SearchTextWatcher(this))
        edit_input.setOnEditorActionListener(SearchEditorActionListener(this))
        iv_clear.setOnClickListener(ClearInputClick(this))
        tv_clear_history.setOnClickListener(ClearHistoryClick(this))

        // Uses the application context, so every instance of this screen shares the same history
        // file; the editor is created once here and reused by performSearch.
        prefs = App.instance.getSharedPreferences("search_history_preferences", MODE_PRIVATE)
        prefsEditor = prefs.edit()

        restoreHistory()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (suggestRequest != null) {
            suggestRequest!!.request.cancel()
        }
        // Passing null removes every queued callback, including a pending searchRunnable, so no
        // request can start after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()
        ScreenTimer.timer("search").start()
    }

    override fun onStop() {
        super.onStop()
        val duration = ScreenTimer.timer("search").elapsed()
        // The screen view is reported only once the timer's elapsed value reaches 1000; shorter
        // visits send nothing.
        if (duration >= 1000) {
            EventTracker.sendEvent(
                AnalyticsEvent.create("screenViewed"),
                "source", "search", duration, "duration", true
            )
        }
    }

    override fun finish() {
        super.finish()
        // The result fragment is released after super.finish; when no search has run,
        // resultFragment is null and this is skipped.
        resultFragment?.release()
    }

    fun hideResults() {
        recycler_view.visibility = View.GONE
        tv_clear_history.visibility = View.GONE
    }

    fun restoreHistory() {
        val json = prefs.getString("search_history", "")
        // A missing key gives the empty default, which hides the clear-history control and leaves
        // searchHistory as its empty initial list.
        if (json.isNullOrEmpty()) {
            tv_clear_history.visibility = View.GONE
        } else {
            searchHistory = Gson().fromJson<ArrayList<String>>(json, HistoryTypeToken().type)
            // Only a non-empty history shows the list and the clear-history control; a stored
            // empty array leaves both as the layout set them.
            if (searchHistory.isNotEmpty()) {
                recycler_view.visibility = View.VISIBLE
                tv_clear_history.visibility = View.VISIBLE
                adapter.items = searchHistory
                adapter.notifyDataSetChanged()
            }
        }
    }
}
