/*
 * Wires an MxBottomLoadRecyclerView to a MultiTypeAdapter whose item list the test holds directly,
 * and counts page requests through the action listener. The list puts its footer into that same
 * item list, so the test reads the footer state and checks its removal from items. The test then
 * calls loadMore() and setHasMore() in order and checks the request count and footer after each
 * step.
 */
package com.mx.welvilor.list

import androidx.recyclerview.widget.LinearLayoutManager
import com.mx.welvilor.list.footer.LoadMoreFooter
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import android.app.Activity
import org.robolectric.shadows.ShadowLooper

/** Load more at the bottom: one page request at a time, a footer while it runs, none once nothing is left. */
@RunWith(RobolectricTestRunner::class)
class MxBottomLoadRecyclerViewTest {
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The null attribute set builds the view with its defaults.
     */
    private val list = MxBottomLoadRecyclerView(host, null)
    private var pagesAsked = 0
    /**
     * The adapter wraps this same list, so rows added here and the footer added by the view share
     * one list.
     */
    private val items = ArrayList<Any>()

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        // String rows bind to an empty TextView; only their count and order matter here.
        list.adapter = MultiTypeAdapter(items).apply {
            register(String::class.java, object : ItemViewBinder<String, androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup) =
                    object : androidx.recyclerview.widget.RecyclerView.ViewHolder(android.widget.TextView(parent.context)) {}

                override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, item: String) {}
            })
        }
        // Each page request from the view increments pagesAsked.
        list.setOnActionListener { pagesAsked++ }
        host.setContentView(list)
    }

    @Test
    fun pagesOneAtATimeUntilNoMore() {
        // With no items yet, loadMore() must not ask for a page.
        list.loadMore()
        ShadowLooper.idleMainLooper()
        assertEquals("an empty list asks for no next page", 0, pagesAsked)

        items.addAll(listOf("a", "b"))
        // Two loadMore() calls in a row yield a single request, because a second call is ignored
        // while a page is loading.
        list.loadMore()
        list.loadMore()
        ShadowLooper.idleMainLooper()
        assertEquals(1, pagesAsked)
        // While the page loads, a footer in the loading state sits at the end of the items.
        assertEquals(LoadMoreFooter.State.STATE_LOADING, (items.last() as LoadMoreFooter).state)

        // The page came and was the last: the footer goes, and no page is asked again.
        list.setHasMore(false)
        assertEquals(listOf("a", "b"), items)
        items.add("c")
        // After the last page, adding a row and calling loadMore() again asks for nothing.
        list.loadMore()
        ShadowLooper.idleMainLooper()
        assertEquals(1, pagesAsked)
        assertTrue(items.none { it is LoadMoreFooter })
    }
}
