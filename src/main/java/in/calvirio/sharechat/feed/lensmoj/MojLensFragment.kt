/*
 * Shows one lens's page: a collapsible header with the lens's name, icon and play count, a
 * favourite button, a create-video button and a swipe-to-refresh feed. onViewCreated reads the
 * lens id and name from the fragment arguments and wires the clicks and the app bar listener. It
 * then starts collecting the view model's lens details and UI state, and only after that
 * dispatches the actions that load details, log the opening and fetch the favourite status. User
 * input becomes actions handed to the view model, and incoming results refill the header and
 * toolbar.
 */
package `in`.calvirio.sharechat.feed.lensmoj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels

import analytics.AnalyticsManager

import moj.core.base.BaseActivity

import browser.openUrl

import com.google.android.material.appbar.AppBarLayout

import coroutines.launchWithActivity
import coroutines.viewLifecycleScope

import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint

import databinding.FragmentMojLensBinding

import experiments.ExperimentManager

import imageloader.loadImage

import javax.inject.Inject

import landing.LandingExperience

import lens.LensDetails

import lensaction.MojLensAction
import lensstate.LensUiState

import moj.feature.chat.share.presentation.ui.ShareMessageBottomFragment

import navigation.AppNavigator

import postaction.PostActionListener

import preferences.PreferenceManager

import refresh.FeedRefreshListener

import share.MojShareUtil
import share.ShareOptionListener

import sharechat.library.cvo.SnapLens

import sharemedium.ShareMedium

import sharemodel.AppShareOption
import sharemodel.ShareEntity
import sharemodel.ShareOption

import shareoptions.ShareOptionsCallback

import swiperefresh.SwipeRefreshHelper

import viewutils.hide
import viewutils.setDebouncedClickListener
import viewutils.show

import visibility.setVisible

/**
 * Implements several listener interfaces so the app bar, the refresh machinery and the share
 * sheets can call straight back into this fragment.
 */
@AndroidEntryPoint
class MojLensFragment : Hilt_MojLensFragment(), AppBarLayout.OnOffsetChangedListener,
    FeedRefreshListener,
    ShareOptionListener,
    PostActionListener,
    ShareOptionsCallback {

    var appNavigator: AppNavigator? = null

    @Inject
    protected lateinit var mMojShareUtil: MojShareUtil

    @Inject
    protected lateinit var mPreferenceManager: PreferenceManager

    @Inject
    protected lateinit var mExperimentManager: ExperimentManager

    @Inject
    protected lateinit var mAnalyticsManager: Lazy<AnalyticsManager>

    /**
     * Assigned in onCreateView; since it is lateinit, reading binding before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: FragmentMojLensBinding

    val binding: FragmentMojLensBinding
        get() = _binding

    /**
     * Stays null until the first lens details arrive, and the create-video click is ignored while
     * it is null.
     */
    var snapLens: SnapLens? = null
    var lensId: String? = null
    var lensName: String? = null

    private val swipeRefreshHelper by lazy { SwipeRefreshHelper() }

    override val screenName: String = "MojLensFragment"

    // True while the header is scrolled out of view and the toolbar shows the lens title
    private var isHeaderCollapsed = true

    private val viewModel: MojLensViewModel by viewModels()

    private var isRefreshEnabled = true

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is created; results are discarded.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    var isFavourite = false
    var lensDetails: LensDetails? = null

    override fun onRetry() {
        // Both the swipe gesture and the refresh helper route here, so every refresh is a retry of
        // the paged feed.
        viewModel.feedPager.retry()
    }

    override fun onShareError(errorMessage: String) {
        viewModel.handleAction(MojLensAction.ShowError(errorMessage))
    }

    /**
     * The text and background come from fixed resource ids, and passing 0 to setBackgroundResource
     * removes the background in the not-added state.
     */
    fun updateFavouriteButton(added: Boolean) {
        if (added) {
            binding.layoutHeader.tvLensFavourite.setText(getString(2131952546))
            binding.layoutHeader.tvLensFavourite.setBackgroundResource(2131231077)
        } else {
            binding.layoutHeader.tvLensFavourite.setText(getString(2131952545))
            binding.layoutHeader.tvLensFavourite.setBackgroundResource(0)
        }
    }

    fun bindLensDetails(details: LensDetails) {
        with(binding) {
            layoutHeader.header.show()
            snapLens = SnapLens(details.id, details.name)
            val lensName = details.name
            val plays = details.playCount
            // A playCount of "1.2K" gives "1.2K Plays"; an empty one gives "", which also keeps
            // the toolbar subtitle hidden in onOffsetChanged.
            val usageCount = if (plays.isNotEmpty()) "$plays Plays" else ""
            layoutHeader.tvLensName.text = lensName
            // With an empty URL the icon view keeps whatever it already shows.
            if (details.iconUrl.isNotEmpty()) {
                layoutHeader.ivLens.loadImage(details.iconUrl, 2131231636)
            }
            layoutHeader.tvLensPlays.text = usageCount
            layoutToolbar.tvToolbarTitle.text = lensName
            layoutToolbar.tvToolbarSubtitle.text = usageCount
        }
    }

    override fun getReferrerName(): String = "lensFeed"

    override fun onFeedRefresh() {
        swipeRefreshHelper.onFeedRefresh()
    }

    override fun onOptionClick(
        entity: ShareEntity,
        option: ShareOption,
        postId: String?,
        users: List<String>,
        landingExperience: LandingExperience
    ) {
        // Only post entities shared through an app option are handled; any other combination
        // returns without doing anything.
        if (entity !is ShareEntity.Post || option !is AppShareOption) return
        val optionType = option.shareApp.medium
        when (optionType) {
            ShareMedium.MOJ_CHAT -> {
                // With users already picked, the post goes straight to them; otherwise a chat
                // picker sheet opens, and nothing happens when postId is null.
                if (users.isNotEmpty()) {
                    viewModel.shareToChat(activity as? BaseActivity, users, postId)
                } else {
                    postId?.let {
                        val shareSheet = ShareMessageBottomFragment.show(childFragmentManager, "MOJ_DEEPLINK", it, referrerInfo.buildReferrer(null))
                        // The sheet is dismissed once it posts a result under this key, and the
                        // listener is scoped to the view lifecycle so it is dropped with the view.
                        childFragmentManager.setFragmentResultListener("share_message_result_key", viewLifecycleOwner) { _, _ ->
                            shareSheet.dismiss()
                        }
                    }
                }
            }
            ShareMedium.COPY_CLIPBOARD -> {
                // The clipboard action carries the entity's share URL, not its id.
                viewModel.handleAction(MojLensAction.CopyToClipboard(entity.shareUrl, optionType.mediumName))
            }
            else -> {
                // Every other medium goes to the share utility, which needs a live activity, hence
                // launchWithActivity.
                launchWithActivity { _, activity ->
                    mMojShareUtil.shareContent(activity, entity.id, optionType, referrerInfo, landingExperience)
                }
            }
        }
    }

    override fun openLink(url: String?) {
        // Returns when the fragment is detached, and a null URL is ignored.
        val context = context ?: return
        if (url != null) {
            context.openUrl(url)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = let {
        // Inflates without attaching to the container, as the fragment manager attaches the root
        // itself.
        FragmentMojLensBinding.inflate(inflater, container, false)
    }.also { mojLensFragmentBinding ->
        _binding = mojLensFragmentBinding
    }.root

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        with(binding) {
            // Pull-to-refresh works only when the app bar is fully expanded (offset 0), so a pull
            // never fights the header's own scroll.
            swipeRefresh.setEnabled(isRefreshEnabled && verticalOffset == 0)
            val absOffset = Math.abs(verticalOffset)
            val headerHeight = layoutHeader.header.getHeight()
            // With a header height of 300, an offset of -300 counts as collapsed; before layout
            // the height is 0, so an offset of 0 also takes this branch.
            if (absOffset >= headerHeight) {
                isHeaderCollapsed = true
                layoutToolbar.tvToolbarTitle.show()
                if (layoutToolbar.tvToolbarSubtitle.text.isNotEmpty()) {
                    layoutToolbar.tvToolbarSubtitle.show()
                }
                tvUseLens.hide()
            } else if (isHeaderCollapsed) {
                isHeaderCollapsed = false
                layoutToolbar.tvToolbarTitle.hide()
                layoutToolbar.tvToolbarSubtitle.hide()
                tvUseLens.show()
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // A missing name becomes "", so lensName is never null after this point.
        lensId = arguments?.getString("LENS_ID")
        lensName = arguments?.getString("LENS_NAME") ?: ""
        if (lensId.isNullOrEmpty()) {
            closeScreen()
        }
        with(binding) {
            llCreateVideo.show()
            layoutHeader.tvAddToFavourite.setVisible(false)
            layoutHeader.tvLensFavourite.setVisible(true)

            // The helper gets the layout and the retry callback here, so refreshes it triggers do
            // nothing useful before onViewCreated.
            swipeRefreshHelper.swipeRefreshLayout = swipeRefresh
            swipeRefreshHelper.onRefresh = { onRetry() }
            swipeRefresh.setOnRefreshListener { onRetry() }

            appBar.addOnOffsetChangedListener(this@MojLensFragment)
            layoutToolbar.ivBack.setOnClickListener { activity?.onBackPressed() }
            // Taps are dropped until lens details have created snapLens.
            llCreateVideo.setOnClickListener { if (snapLens != null) viewModel.handleAction(MojLensAction.CreateVideo) }
            layoutToolbar.ivShare.setDebouncedClickListener { viewModel.handleAction(MojLensAction.ShareLens) }
            // Requests the opposite of the last favourite state the view model reported, using the
            // lens id from the arguments.
            layoutHeader.tvLensFavourite.setDebouncedClickListener {
                lensId?.let { viewModel.handleAction(MojLensAction.ToggleFavourite(it, !isFavourite)) }
            }
            // The collectors start before the actions below are dispatched, so the results of
            // FetchLensDetails and FetchFavouriteStatus have an observer.
            viewLifecycleScope().launchWhenStarted {
                viewModel.lensDetails.collect { details ->
                    lensDetails = details
                    bindLensDetails(details)
                }
            }
            // The favourite answer gives the lens's new state: the button shows it and the next tap asks the opposite.
            viewLifecycleScope().launchWhenStarted {
                viewModel.uiState.collect { state ->
                    if (state is LensUiState.CtaVisibility) {
                        isFavourite = state.visible
                        updateFavouriteButton(state.visible)
                    }
                }
            }
            // The referrer is handed over before any lens action is dispatched.
            viewModel.handleAction(MojLensAction.SetReferrer(referrerInfo))
            lensId?.let { mLensId ->
                viewModel.handleAction(MojLensAction.SetLens(mLensId, this@MojLensFragment.lensName ?: ""))
                viewModel.handleAction(MojLensAction.FetchLensDetails(mLensId))
                // A missing REFERRER argument falls back to "lensFeed", the same value
                // getReferrerName returns; POST_ID and FEED_CARD_ID may be null.
                viewModel.handleAction(MojLensAction.LogLensOpened(mLensId, arguments?.getString("POST_ID"),
                    arguments?.getString("REFERRER") ?: "lensFeed",
                    arguments?.getString("FEED_CARD_ID")))
                // The answer comes back as a CtaVisibility state through the uiState collector
                // above.
                viewModel.handleAction(MojLensAction.FetchFavouriteStatus(mLensId))
            }
        }
    }

    companion object
}
