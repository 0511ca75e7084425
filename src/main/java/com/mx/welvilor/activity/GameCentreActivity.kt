package com.mx.welvilor.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.shared.core.binder.GameItemBinder
import com.mx.welvilor.network.ApiUrls
import app.shared.core.network.HashTagResponseCallback
import com.mx.welvilor.network.HttpClient
import app.shared.core.ui.BaseActivity
import app.shared.core.util.ActivityUtils
import app.shared.core.util.SpacingItemDecoration
import com.mx.welvilor.list.MxRecyclerView
import com.mx.welvilor.module.GameList
import com.mx.welvilor.module.H5Game
import com.next.innovation.takatak.R
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_game_centre.*

class GameCentreActivity : BaseActivity(),
    MxRecyclerView.OnActionListener {

    private var adapter: s.a.a.g? = null

    private val games: ArrayList<H5Game> = ArrayList()

    private val pageSize: Int = 15

    private var nextCursor: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_centre)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val mLayoutManager = object : GridLayoutManager(this, 3) {
            override fun c1(): Boolean {
                return false
            }
        }

        recycler_view.layoutManager = mLayoutManager
        recycler_view.setOnActionListener(this)
        val space = ActivityUtils.dpToPx(16.0f)
        // With 16dp the spacing uses 16, 8 and 4 dp pixels for the grid gaps and edges.
        val halfSpace = space shr 1
        val quarterSpace = halfSpace shr 1
        recycler_view.j(
            SpacingItemDecoration(
                quarterSpace,
                halfSpace, quarterSpace, halfSpace,
                space, space, space, 0
            )
        )
        adapter = s.a.a.g(games).apply {
            u(H5Game::class.java)
            x(
                H5Game::class.java,
                GameItemBinder(this@GameCentreActivity),
                s.a.a.d()
            )

        }
        recycler_view.adapter = adapter
        recycler_view.startRefresh()
    }

    override fun onRefresh() {
        // An empty cursor asks for the first page; the guard in loadGames lets only refreshes use
        // it.
        nextCursor = ""
        loadGames(false)
    }

    override fun onLoadMore() {
        loadGames(true)
    }

    private fun loadGames(loadMore: Boolean) {
        // A load-more with no cursor means the last page is already shown.
        if (loadMore && TextUtils.isEmpty(nextCursor)) return
        val params: MutableMap<String, String?> = hashMapOf("next" to nextCursor)
        params["size"] = pageSize.toString()
        val rawResponseCallback: HashTagResponseCallback =
            object : HashTagResponseCallback {

                override fun onFailed(errorType: Int, message: String?) {
                    if (!ActivityUtils.isAlive(
                            this@GameCentreActivity
                        )
                    ) {
                        return
                    }
                    recycler_view?.refreshCompleted()
                    // Load-more stays on after a failure only if a cursor remains to retry with.
                    recycler_view?.setLoadMoreEnabled(
                        !(nextCursor == null || nextCursor!!.isEmpty())
                    )
                    recycler_view?.finishLoadMore(false)

                    // A failed refresh shows the empty text only when nothing has been loaded yet.
                    if (!loadMore) {
                        if (adapter?.c_3.isNullOrEmpty()) {
                            empty_tv?.visibility =
                                View.VISIBLE
                        }
                    }
                }

                override fun onSucceed(`object`: Any?) {
                    val gameList: GameList? = `object` as GameList?
                    if (!ActivityUtils.isAlive(
                            this@GameCentreActivity
                        )
                    ) {
                        return
                    }

                    recycler_view?.refreshCompleted()
                    recycler_view?.setLoadMoreEnabled(
                        !(gameList?.next == null || gameList.next!!.isEmpty())
                    )
                    if (!loadMore) {
                        // A refresh replaces the list; a load-more appends to it.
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

                    // A null or empty next cursor ends paging for this list.
                    nextCursor = gameList?.next

                    adapter?.let {
                        it.c_3 = games
                    }
                    adapter?.a_4?.b()

                    // The footer is finished only while more pages remain; setLoadMoreEnabled has
                    // already turned it off at the end.
                    if (!(gameList?.next == null || gameList.next!!.isEmpty())) {
                        recycler_view?.finishLoadMore(true)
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
