/*
 * Shows a three-column grid of H5Game items loaded from the game list endpoint, using cursor
 * paging. A refresh resets the cursor and reloads, a load-more sends the stored cursor, and both
 * go through loadGames, whose callback updates the shared games list and nextCursor. The adapter
 * is built on that same games list, so the grid changes by clearing or appending to it and then
 * calling notifyDataSetChanged. A null or empty cursor from the server means there are no more
 * pages.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import app.shared.core.binder.GameItemBinder
import com.mx.welvilor.network.ApiUrls
import app.base.core.common.HashTagResponseCallback
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.view.SpacingItemDecoration
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.GameList
import com.mx.welvilor.module.H5Game
import com.next.innovation.takatak.R
import java.util.ArrayList
import me.drakeet.multitype.MultiTypeAdapter

class GameCentreActivity : ActivityBase(),
    MxRecyclerView.RefreshActionListener {

    private var adapter: MultiTypeAdapter? = null

    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val recycler_view get() = findViewById<MxRecyclerView>(R.id.recycler_view)
    private val empty_tv get() = findViewById<View>(R.id.empty_tv)

    /**
     * Backing list of the adapter; it is cleared on a first-page success and appended to on every
     * success.
     */
    private val games: ArrayList<H5Game> = ArrayList()

    private val pageSize: Int = 15

    /**
     * Cursor for the next page, taken from the last response; null or empty means there is no
     * further page.
     */
    private var nextCursor: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_centre)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Predictive item animations are turned off for the grid.
        val mLayoutManager = object : GridLayoutManager(this, 3) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }

        recycler_view.layoutManager = mLayoutManager
        recycler_view.setOnActionListener(this)
        // Spacing is derived by halving with shifts: if 16dp is 48 px, halfSpace is 24 and
        // quarterSpace is 12.
        val space = ActivityUtils.dpToPx(16.0f)
        val halfSpace = space shr 1
        val quarterSpace = halfSpace shr 1
        recycler_view.addItemDecoration(
            SpacingItemDecoration(
                quarterSpace,
                halfSpace, quarterSpace, halfSpace,
                space, space, space, 0
            )
        )
        adapter = MultiTypeAdapter(games).apply {
            register(
                H5Game::class.java,
                GameItemBinder(this@GameCentreActivity)
            )

        }
        recycler_view.adapter = adapter
        recycler_view.startRefresh()
    }

    override fun onRefresh() {
        // A refresh restarts paging by sending an empty cursor.
        nextCursor = ""
        loadGames(false)
    }

    override fun onLoadMore() {
        loadGames(true)
    }

    private fun loadGames(loadMore: Boolean) {
        // A load-more call is dropped when there is no cursor, so the request is sent only for a
        // known next page.
        if (loadMore && TextUtils.isEmpty(nextCursor)) return
        val params: MutableMap<String, String?> = hashMapOf("next" to nextCursor)
        params["size"] = pageSize.toString()
        val rawResponseCallback: HashTagResponseCallback =
            object : HashTagResponseCallback {

                // On failure, the has-more state follows the cursor already held, and the empty
                // text is shown only when a first-page load fails with no games displayed.
                override fun onFailed(errorType: Int, message: String?) {
                    if (!ActivityUtils.isAlive(
                            this@GameCentreActivity
                        )
                    ) {
                        return
                    }
                    recycler_view?.stopRefresh()
                    recycler_view?.setHasMore(
                        !(nextCursor == null || nextCursor!!.isEmpty())
                    )
                    recycler_view?.showLoadMoreState(false)

                    if (!loadMore) {
                        if (adapter?.items.isNullOrEmpty()) {
                            empty_tv?.visibility =
                                View.VISIBLE
                        }
                    }
                }

                override fun onSucceed(`object`: Any?) {
                    // The response is cast to GameList, and each result is ignored once the
                    // activity is no longer alive.
                    val gameList: GameList? = `object` as GameList?
                    if (!ActivityUtils.isAlive(
                            this@GameCentreActivity
                        )
                    ) {
                        return
                    }

                    recycler_view?.stopRefresh()
                    recycler_view?.setHasMore(
                        !(gameList?.next == null || gameList.next!!.isEmpty())
                    )
                    // A first-page result replaces the list and shows the empty text only when it
                    // carries no games.
                    if (!loadMore) {
                        games.clear()
                        if (gameList?.games.isNullOrEmpty()) {
                            empty_tv?.visibility =
                                View.VISIBLE
                        } else {
                            empty_tv?.visibility =
                                View.GONE
                        }
                    }
                    if (gameList != null) {
                        gameList.games?.let {
                            games.addAll(it)
                        }
                    }

                    // The stored cursor is replaced on every success, so a response without next
                    // stops further load-more requests.
                    nextCursor = gameList?.next

                    adapter?.let {
                        it.items = games
                    }
                    adapter?.notifyDataSetChanged()

                    // The load-more footer state is shown only when the response gave a further
                    // cursor.
                    if (!(gameList?.next == null || gameList.next!!.isEmpty())) {
                        recycler_view?.showLoadMoreState(true)
                    }
                }
            }
        HttpClient.get(
            ApiUrls.GAME_LIST,
            params,
            GameList::class.java,
            rawResponseCallback
        )
    }
}
