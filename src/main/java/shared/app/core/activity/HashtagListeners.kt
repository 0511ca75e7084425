/*
 * View callbacks, posted tasks and HTTP callbacks for the hashtag page and related pages, each
 * holding its page and finding views by id. Favourite taps pass through withLogin before toggling
 * on the page, and status responses go through FavouriteStatusCallback into showFavourite.
 * HashtagFeedListener shares the hasLoaded flag and chatHashTag with the page, and
 * ShareClickListener offers chat sharing only once that card exists. unwrap recovers the Activity
 * from a clicked view for listeners built without one.
 */
package shared.app.core.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.mx.quavefen.shortv.videorecord.TCVideoRecordActivity
import com.mx.welvilor.App
import com.mx.welvilor.LoginPromptHelper
import com.mx.welvilor.action.ActionDialog
import com.mx.welvilor.activity.ActivityBase
import com.mx.welvilor.activity.EffectActivity
import com.mx.welvilor.activity.FavouriteActivity
import com.mx.welvilor.activity.HashtagActivity
import com.mx.welvilor.activity.MusicActivity
import com.mx.welvilor.activity.PublisherActivity
import com.mx.welvilor.fromstack.FromStack
import com.mx.welvilor.listener.LoginCallbackAdapter
import com.mx.welvilor.module.ChatHashTagBean
import com.mx.welvilor.module.FeedItem
import com.mx.welvilor.module.HashTagBean
import com.mx.welvilor.module.PosterInfo
import com.mx.welvilor.module.RedirectBean
import com.mx.welvilor.module.ResultBean
import com.mx.welvilor.network.HttpClient
import com.mx.welvilor.utils.AppUtils
import com.next.innovation.takatak.R
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.UserManager
import shared.app.core.feed.VideoListListener
import shared.app.core.share.ChatShareOptions
import shared.app.core.share.ShareDialogOptions
import shared.app.core.share.ShareTarget
import shared.app.im.chat.share.ShareHelper

/** Shows the toolbar title once the page header has scrolled away under it. */
class AppBarOffsetListener(private val activity: Activity) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The offset is zero when expanded and grows negative as the header scrolls. With a range
        // of 300, -300 shows the title and -299 hides it; a range of 0 never counts as collapsed.
        val collapsed = appBarLayout.totalScrollRange > 0 && -verticalOffset >= appBarLayout.totalScrollRange
        // INVISIBLE rather than GONE keeps the toolbar's layout from shifting as the title
        // toggles.
        activity.findViewById<View>(R.id.title_hashtag_tv)?.visibility = if (collapsed) View.VISIBLE else View.INVISIBLE
    }
}

class BackClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}

/** Keeps the page header below the toolbar once the toolbar is measured. */
class ToolbarPostTask(private val activity: Activity) : Runnable {
    override fun run() {
        // Nothing happens if either view is absent from the page.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar) ?: return
        val header = activity.findViewById<View>(R.id.header_layout) ?: return
        // This must run after the toolbar is laid out; before that its height is zero and adds no
        // padding.
        header.setPadding(header.paddingLeft, toolbar.height, header.paddingRight, header.paddingBottom)
    }
}

/** A long description shows two lines with the drop-down arrow, which opens it whole. */
class DescriptionPostAction(private val owner: Any, private val bean: HashTagBean) : Runnable {
    /**
     * Only the two HashTagLoadCallback types yield a page; any other owner leaves this null, and
     * run then does nothing.
     */
    private val activity: Activity? = (owner as? HashtagActivity.HashTagLoadCallback)?.activity
        ?: (owner as? EffectActivity.HashTagLoadCallback)?.activity

    override fun run() {
        val activity = activity ?: return
        val desc = activity.findViewById<TextView>(R.id.hashtag_desc_tv) ?: return
        val dropDown = activity.findViewById<View>(R.id.drop_down_layout) ?: return
        // Before the text is laid out, its layout is null and counts as zero lines, which hides
        // the arrow. Two lines hide it; five lines are cut to two with the arrow shown.
        if ((desc.layout?.lineCount ?: 0) <= COLLAPSED_LINES) {
            dropDown.visibility = View.GONE
            return
        }
        desc.maxLines = COLLAPSED_LINES
        dropDown.visibility = View.VISIBLE
        dropDown.setOnClickListener {
            // Opening is one-way: the arrow goes, and nothing here shrinks the text again.
            desc.maxLines = Int.MAX_VALUE
            dropDown.visibility = View.GONE
        }
    }

    companion object {
        const val COLLAPSED_LINES = 2
    }
}

/** Sizes the banner to its poster's shape, then loads the poster. */
class BannerPostAction(
    private val banner: RoundedImageView, private val poster: PosterInfo, private val owner: Any, private val bean: HashTagBean
) : Runnable {
    override fun run() {
        // The height keeps the poster's ratio in integer pixels, so a 1080-wide banner with a 1200
        // by 400 poster becomes 360 tall. Unknown sizes or an unmeasured banner skip resizing, and
        // the image still loads.
        if (poster.width > 0 && poster.height > 0 && banner.width > 0) {
            banner.layoutParams = banner.layoutParams.apply { height = banner.width * poster.height / poster.width }
        }
        Glide.with(banner).load(poster.url).into(banner)
    }
}

/** The banner opens the link of the page's redirect (or of a profile's event banner). */
class BannerClickListener(private val owner: Any, private val redirect: RedirectBean?) : View.OnClickListener {
    /**
     * Takes the page's own redirect; the primary constructor accepts any redirect, including null.
     */
    constructor(owner: Any, bean: HashTagBean) : this(owner, bean.redirect)

    override fun onClick(v: View) {
        // No redirect or no link makes the tap do nothing.
        val link = redirect?.resource?.link ?: return
        // NEW_TASK lets the view's context start the viewer even when it is not an Activity.
        v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** The header's "@publisher" opens the publisher's page. */
class PublisherClickListener(private val owner: Any, private val bean: HashTagBean) : View.OnClickListener {
    override fun onClick(v: View) {
        val publisher = bean.publisher ?: return
        // The tap does nothing without a publisher or outside an Activity. The origin stack is
        // passed only for ActivityBase pages and is null otherwise.
        val activity = unwrap(v) ?: return
        PublisherActivity.start(activity, publisher.id, publisher.avatar, publisher.name, (activity as? ActivityBase)?.fromStack)
    }
}

/** The activity a view is shown in. */
fun unwrap(v: View): Activity? {
    var context = v.context
    // Walks the chain of wrapped contexts until it reaches an Activity; a context that is neither
    // a wrapper nor an Activity gives null.
    while (context is android.content.ContextWrapper && context !is Activity) context = context.baseContext
    return context as? Activity
}

/** Runs [action] for a signed-in user, after the login dialog when nobody is signed in. */
fun withLogin(activity: ActivityBase, source: String, action: () -> Unit) {
    // A signed-in user gets the action at once. Otherwise it runs only on a successful login, and
    // any other outcome of the dialog drops it.
    if (UserManager.isLogin()) {
        action()
        return
    }
    LoginPromptHelper.showLoginDialog(activity, activity.supportFragmentManager, "login", null, 0, source, null,
        object : LoginCallbackAdapter() {
            override fun onSucceed(userInfo: UserInfo?) = action()
        }, activity.fromStack)
}

class FavouriteIconClickListener(private val activity: HashtagActivity) : View.OnClickListener {
    /**
     * The icon and text variants differ only in which toggle the page runs.
     */
    override fun onClick(v: View?) = withLogin(activity, "favourite") { HashtagActivity.toggleFavourite(activity) }
}

class FavouriteTextClickListener(private val activity: HashtagActivity) : View.OnClickListener {
    override fun onClick(v: View?) = withLogin(activity, "favourite") { HashtagActivity.toggleFavouriteWithIcon(activity) }
}

/** Shows a page's favourite state (server status "1": favourite) on its favourite views. */
fun showFavourite(activity: Activity, favourite: Boolean) {
    val icon = if (favourite) R.drawable.ic_action_favourite_small else R.drawable.ic_action_unfavourite_small
    activity.findViewById<ImageView>(R.id.iv_favourite)?.setImageResource(icon)
    val drawable: Drawable = activity.resources.getDrawable(icon)
    // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
    // size first.
    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    activity.findViewById<AppCompatTextView>(R.id.tv_favourites)?.setCompoundDrawables(drawable, null, null, null)
}

/** The signed-in user's favourite status of a page's item: [keep] takes it, the favourite views show it. */
open class FavouriteStatusCallback(private val activity: Activity, private val keep: (Boolean) -> Unit) :
    HttpClient.HttpCallback<ResultBean> {
    override fun onSucceed(result: ResultBean?) {
        // A null body or a destroyed page leaves state and views as they were.
        if (result == null || activity.isDestroyed) return
        // Any status other than RESULT_1 counts as not favourite.
        val favourite = result.status == ResultBean.RESULT_1
        keep(favourite)
        showFavourite(activity, favourite)
    }

    /**
     * A failed request changes nothing and reports nothing.
     */
    override fun onFailed(code: Int, message: String?) {}
}

/**
 * Stores the status in the hashtag page's isFavourite.
 */
class UserFavouriteStatusCallback(activity: HashtagActivity) : FavouriteStatusCallback(activity, { activity.isFavourite = it })

/** The snackbar's "view" opens the favourites on the tab of the page it was shown on. */
class ViewFavouriteAction(private val callback: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = unwrap(v) ?: return
        // The tabs: videos, hashtags, sounds, effects.
        val tab = when (activity) {
            is MusicActivity -> 2
            is EffectActivity -> 3
            else -> 1
        }
        // Pages other than sound and effect pages open tab 1, and the origin stack is passed only
        // from ActivityBase pages.
        FavouriteActivity.start(activity, (activity as? ActivityBase)?.fromStack, tab)
    }
}

/** Joins the hashtag: the recorder opens with it. */
class JoinClickListener(private val activity: HashtagActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // While an upload runs, the recorder is not opened and a toast says why.
        if (App.uploadManager.isUploading) {
            AppUtils.showToast(R.string.upload_on_going)
            return
        }
        val intent = Intent(activity, TCVideoRecordActivity::class.java).putExtra("hash_tag", activity.hashtag).putExtra("fromType", 48)
        // The page's origin stack travels with the intent to the recorder.
        FromStack.putToIntent(intent, activity.fromStack)
        activity.startActivity(intent)
    }
}

/** Shares the hashtag: by link, and to chat users once the page has loaded its header and videos. */
class ShareClickListener(private val activity: HashtagActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val target = ShareTarget(activity.hashtag, "hashtag")
        val chat = activity.chatHashTag
        // Chat sharing is offered only once chatHashTag has been built; until then the plain share
        // dialog opens.
        val dialog = if (chat != null) ShareHelper.newChatInstance(ChatShareOptions(chat), target, 3, null, activity.fromStack)
        else ActionDialog.newInstance(ShareDialogOptions(), target, activity.fromStack)
        dialog.show(activity.supportFragmentManager, "actionDialog")
    }
}

/** The hashtag's loaded videos; the second of the header and the videos to arrive makes the chat card. */
class HashtagFeedListener(private val activity: HashtagActivity) : VideoListListener {
    override fun onVideoListLoaded(total: Long, items: ArrayList<FeedItem>?) {
        // The items are stored on every load, even after the chat card exists.
        activity.feedItems = items
        // If hasLoaded is set and no card exists yet, this call builds the card from the header
        // and these items; otherwise it sets the flag. Once the card exists, later loads only
        // refresh feedItems, and the card keeps the items it was built with.
        if (activity.chatHashTag == null && activity.hasLoaded) {
            activity.chatHashTag = ChatHashTagBean(activity.hashTagBean, items)
        } else {
            activity.hasLoaded = true
        }
    }
}
