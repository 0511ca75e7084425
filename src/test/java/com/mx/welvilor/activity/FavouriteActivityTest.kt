/*
 * Checks that favouriting a hashtag from its page and then following the snackbar's View action
 * opens FavouriteActivity on tab 1. It also checks that removing a favourite there posts the
 * removal and drops the row. HashtagActivity is built from an explicit intent with hashtag dance,
 * after signIn(), against the server from standInServer().
 */
package com.mx.welvilor.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mx.welvilor.signIn
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Favourites job: a hashtag page's "View" after adding it opens the favourites on the hashtags tab, where removing one drops its row. */
@RunWith(RobolectricTestRunner::class)
class FavouriteActivityTest {
    @Test
    fun hashtagPageOpensTheFavouritesWhereRemovingUpdatesTheList() = standInServer().use { server ->
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HashtagActivity::class.java).putExtra("hashtag", "dance")
        val page = Robolectric.buildActivity(HashtagActivity::class.java, intent).setup().get()
        settle()
        page.findViewById<View>(R.id.tv_favourites).performClick()
        settle()
        page.findViewById<View>(R.id.tv_favourites).performClick()
        settle()
        // The View action is found by its string resource text in the page's decor view, not by
        // id.
        find(page.window.decorView, page.getString(R.string.snackbar_action_view))!!.performClick()
        val opened = shadowOf(page).nextStartedActivity
        // selectTab 1 in the started intent is what the favourites pager opens on; -1 is returned
        // if the extra is missing.
        assertEquals(1, opened.getIntExtra("selectTab", -1))

        val favourites = Robolectric.buildActivity(FavouriteActivity::class.java, opened).setup().get()
        settle()
        val pager = favourites.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(1, pager.currentItem)
        // The page-1 fragment is reached through the pager adapter's instantiateItem so its list
        // can be read.
        val hashtags = (pager.adapter as FavouriteActivity.FavouritePagerAdapter).instantiateItem(pager, 1) as androidx.fragment.app.Fragment
        val list = hashtags.requireView().findViewById<RecyclerView>(R.id.list).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        assertEquals(listOf("#dance", "#food"), texts(list))
        // Requests made so far are drained, so the next takeRequest sees only the remove call.
        while (server.takeRequest(100, TimeUnit.MILLISECONDS) != null) Unit

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.fav_remove).performClick()
        settle()
        assertEquals("/v1/favourite/remove", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        // Laid out again so the list rebinds after the removal.
        list.layout(0, 0, 1080, 1920)
        assertEquals(listOf("#dance"), texts(list))
    }
}
