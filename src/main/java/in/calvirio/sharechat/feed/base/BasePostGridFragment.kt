/*
 * Shows posts in a three-column grid fed by a presenter. onViewCreated builds the adapter,
 * attaches this fragment and starts fetchFeed, and the presenter answers through setFeedLoadState.
 * onDestroyView detaches the presenter before dropping the views, so answers that arrive later
 * reach no view.
 */
package `in`.calvirio.sharechat.feed.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import host.FeedHost
import imageloader.loadImage
import `in`.calvirio.sharechat.R
import moj.core.base.BaseFragment
import post.PostModel
import sharechat.library.cvo.FeedType
import state.FeedLoadState

/** The other app's grid of posts: its presenter loads the feed ([fetchFeed]) and hands the posts to [setFeedLoadState]. */
abstract class BasePostGridFragment<T : PostGridPresenter> : BaseFragment(), FeedHost {

    abstract val presenterInstance: BasePresenter<Any>
    abstract val listener: FeedHost

    var postAdapter: PostGridAdapter? = null
    var feedContext: String? = null
    /**
     * Callers set this through setFetching; Loaded and Error clear it, and Loading leaves it as it
     * is.
     */
    var isFetching = false
        private set
    private var progress: View? = null

    abstract fun getScreenTag(): String

    abstract fun getSourceName(): String

    abstract fun getFeedType(): FeedType

    override fun getLensId(): String? = null

    open fun fetchFeed() {
        // The source name, an underscore, then the feed type's enum name: source lens and type X
        // give lens_X.
        feedContext = "${getSourceName()}_${getFeedType().name}"
    }

    fun setFetching(fetching: Boolean) {
        isFetching = fetching
    }

    override fun setFeedLoadState(state: FeedLoadState) {
        // The progress view shows only while Loading; before the view exists or after it is
        // destroyed it is null, and nothing is shown.
        progress?.visibility = if (state is FeedLoadState.Loading) View.VISIBLE else View.GONE
        when (state) {
            is FeedLoadState.Loaded -> postAdapter?.addPosts(state.posts)
            is FeedLoadState.Error -> showError(state.message)
            // Loaded appends to the posts already in the grid and never replaces them; if the
            // adapter is gone, the posts are dropped.
            FeedLoadState.Loading -> return
        }
        setFetching(false)
    }

    open fun showError(errorMessage: String) {
        // A detached fragment has no context, so the error is dropped without a toast.
        context?.let { Toast.makeText(it, errorMessage, Toast.LENGTH_SHORT).show() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_post_grid, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = view.findViewById(R.id.post_grid_progress)
        // The adapter exists before takeView so any answer has somewhere to land; fetchFeed runs
        // last.
        postAdapter = PostGridAdapter(listener)
        view.findViewById<RecyclerView>(R.id.post_grid).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = postAdapter
        }
        presenterInstance.takeView(this)
        fetchFeed()
    }

    override fun onDestroyView() {
        presenterInstance.dropView()
        postAdapter = null
        progress = null
        super.onDestroyView()
    }
}

/** The grid's cells: each post's cover and views; a tap opens it through the host. */
class PostGridAdapter(private val host: FeedHost) : RecyclerView.Adapter<PostGridAdapter.Holder>() {
    private val posts = mutableListOf<PostModel>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.post_grid_cover)
        val views: TextView = view.findViewById(R.id.post_grid_views)
    }

    fun addPosts(more: List<PostModel>) {
        val start = posts.size
        posts.addAll(more)
        // Announces only the new range, starting at the old size: six posts plus three more notify
        // positions 6 to 8.
        notifyItemRangeInserted(start, more.size)
    }

    /**
     * Returns -1 when no post has that id, and entries whose post is null never match.
     */
    fun getPostPosition(postId: String): Int = posts.indexOfFirst { it.post?.postId == postId }

    override fun getItemCount() = posts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_post_grid, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = posts[position]
        holder.views.text = model.post?.viewCount.orEmpty()
        model.post?.thumbnail?.takeIf { it.isNotEmpty() }?.let { holder.cover.loadImage(it, R.drawable.moj_lens_icon_placeholder) }
        // The position is read at click time, so it reflects later inserts; it is
        // RecyclerView.NO_POSITION once the holder has left the adapter.
        holder.itemView.setOnClickListener { host.openVideoWithSameLens(holder.bindingAdapterPosition, model) }
    }
}
