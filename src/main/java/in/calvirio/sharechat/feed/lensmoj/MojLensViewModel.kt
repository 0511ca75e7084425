/*
 * Turns the lens page's requests into coroutine work and publishes the results as UI state.
 * handleAction stores the lens id and referrer itself and maps fetch and favourite requests to
 * dispatchAction. dispatchAction launches each request on the main dispatcher and routes it to one
 * of three suspend helpers. The helpers emit Loading, CtaVisibility, CtaLoaded or Idle into
 * uiStateFlow and push lens details into a replaying flow. FeedPager's retry does nothing until
 * SetLens has stored an id.
 */
package `in`.calvirio.sharechat.feed.lensmoj

import adevents.AdEventManager
import analytics.AnalyticsEventsUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import apiresult.ApiResult
import chat.ChatMessagesHelper
import crash.CrashReporter
import ctamapper.CtaMapper
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import dispatchers.AppDispatchers
import args.FeedArgs
import htcconfig.GetHtcConfigUseCase
import htccta.HtcCtaRepository
import htcmodel.CtaRequest
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lens.LensDetails
import lensaction.MojLensAction
import lensrepository.LensRepository
import lensstate.LensAction
import lensstate.LensUiState
import moj.core.base.BaseActivity
import moj.core.base.ReferrerInfo

@HiltViewModel
class MojLensViewModel @Inject constructor(
    private val mLensRepository: LensRepository,
    private val htcCtaRepository: HtcCtaRepository,
    private val analyticsEventsUtil: AnalyticsEventsUtil,
    private val chatMessagesHelper: ChatMessagesHelper,
    private val adEventManagerLazy: Lazy<AdEventManager>,
    private val getHtcConfigUseCaseLazy: Lazy<GetHtcConfigUseCase>,
) : ViewModel() {

    companion object {
        const val ZERO = 0
    }

    private var loading: Boolean = false
    var state: FeedArgs = FeedArgs()
    private val uiStateFlow = MutableStateFlow<LensUiState>(LensUiState.Initial)
    val uiState = uiStateFlow.asStateFlow()
    val counter = MutableLiveData(ZERO)
    /**
     * With replay = 1, a collector that subscribes after the details arrived still gets the latest
     * value at once.
     */
    private val lensDetailsFlow = MutableSharedFlow<LensDetails>(replay = 1)
    /** The page's lens, each time its details arrive. */
    val lensDetails = lensDetailsFlow.asSharedFlow()
    /**
     * Stays null until a SetLens action, so the pager's retry is a no-op before then.
     */
    private var lensId: String? = null
    private var referrerInfo: ReferrerInfo? = null
    /** A pull on the page fetches its lens again. */
    val feedPager = FeedPager { lensId?.let { handleAction(MojLensAction.FetchLensDetails(it)) } }
    private val adEventManager by lazy { adEventManagerLazy.get() }
    /**
     * The use case is taken from its Lazy on the first fetchHtcCta call rather than at
     * construction.
     */
    private val getHtcConfigUseCase by lazy { getHtcConfigUseCaseLazy.get() }

    /**
     * Every path emits Loading(true) first and Loading(false) before its final state, so a spinner
     * is never left on. For example, ToggleFavourite with add = true passes isFav = false, and a
     * successful reply emits CtaVisibility(true).
     */
    private suspend fun updateFavLensStatus(meta: String, isFav: Boolean) {
        try {
            uiStateFlow.emit(LensUiState.Loading(true))
            val lensData = mLensRepository.getFavLensStatus(meta)
            if (lensData != null && lensData.data.status) {
                uiStateFlow.emit(LensUiState.Loading(false))
                uiStateFlow.emit(LensUiState.CtaVisibility(!isFav))
            } else {
                uiStateFlow.emit(LensUiState.Loading(false))
                uiStateFlow.emit(LensUiState.Idle)
            }
        } catch (ex: Throwable) {
            // A thrown error ends the same way as a failed reply: Loading(false) and then Idle.
            CrashReporter.logException(ex, false)
            uiStateFlow.emit(LensUiState.Loading(false))
            uiStateFlow.emit(LensUiState.Idle)
        }
    }

    private suspend fun fetchHtcCta(meta: String) {
        try {
            val config = getHtcConfigUseCase.configRepository.getHtcConfig()
            // A missing config and a disabled or null flag all return here without emitting any
            // state.
            if (config?.htcConfig?.enabled != true) return

            val ctaRequest = CtaRequest("lens", meta)

            // The network call runs on the repository's io dispatcher, and the result is handled
            // back on the caller's context.
            when (val result = withContext(htcCtaRepository.dispatcherProvider.io()) { htcCtaRepository.fetchCta(ctaRequest) }) {
                is ApiResult.Success -> {
                    // If the mapper yields null, the call ends quietly.
                    val networkResponse = CtaMapper.map(result.data) ?: return
                    val ctaData = networkResponse.data
                    // Both the "success" status and a non-blank id are required; an id of only
                    // spaces drops the CTA. This path emits no Loading, so it does not touch the
                    // spinner shown by the parallel details fetch.
                    if (networkResponse.status == "success" && !ctaData.id.isBlank()) {
                        ctaData.cta?.let { uiStateFlow.emit(LensUiState.CtaLoaded(meta, it)) }
                    }
                }
                else -> {}
            }
        } catch (ex: Throwable) {
            CrashReporter.logException(ex, false)
        }
    }

    private suspend fun fetchLensDetails(meta: String) {
        try {
            uiStateFlow.emit(LensUiState.Loading(true))
            val result = mLensRepository.getLensDetails(meta)
            // On success with a null value, only Loading(false) is emitted and the state is not
            // set to Idle.
            if (result.isSuccess) {
                uiStateFlow.emit(LensUiState.Loading(false))
                // The details go to the page; an empty answer shows nothing.
                result.getOrNull()?.let { lensDetailsFlow.emit(it) }
            } else {
                uiStateFlow.emit(LensUiState.Loading(false))
                uiStateFlow.emit(LensUiState.Idle)
            }
        } catch (ex: Throwable) {
            CrashReporter.logException(ex, false)
            uiStateFlow.emit(LensUiState.Loading(false))
            uiStateFlow.emit(LensUiState.Idle)
        }
    }

    fun dispatchAction(action: LensAction) {
        // Each call starts its own coroutine in viewModelScope, which is cancelled when the view
        // model is cleared.
        viewModelScope.launch(AppDispatchers.main()) {
            when (action) {
                is LensAction.UpdateStatus -> {
                    updateFavLensStatus(action.meta, action.isFav)
                }
                is LensAction.FetchLensDetails -> {
                    fetchLensDetails(action.meta)
                }
                is LensAction.FetchCta -> {
                    fetchHtcCta(action.meta)
                }
                else -> {}
            }
        }
    }

    /** The lens page's requests: its lens and referrer, the lens's details (and its call-to-action), the favourite switch, the open's analytics. */
    fun handleAction(action: MojLensAction) {
        when (action) {
            is MojLensAction.SetReferrer -> referrerInfo = action.referrerInfo
            is MojLensAction.SetLens -> lensId = action.lensId
            is MojLensAction.FetchLensDetails -> {
                // The two requests run as separate coroutines, so their state emissions may
                // interleave.
                dispatchAction(LensAction.FetchLensDetails(action.lensId))
                dispatchAction(LensAction.FetchCta(action.lensId))
            }
            is MojLensAction.ToggleFavourite -> dispatchAction(LensAction.UpdateStatus(action.lensId, !action.add))
            is MojLensAction.LogLensOpened ->
                analyticsEventsUtil.trackLensOpened(action.lensId, action.postId, action.referrer, action.feedCardId)
            else -> {}
        }
    }

    /** Sends the post to the chosen chat users. */
    fun shareToChat(activity: BaseActivity?, users: List<String>, postId: String?) {
        // The share runs in viewModelScope, so it stops if the view model is cleared first.
        viewModelScope.launch(AppDispatchers.main()) { chatMessagesHelper.sharePost(users, postId) }
    }
}

/** The lens page's feed loader: [retry] loads it again. */
class FeedPager(private val load: () -> Unit) {
    /**
     * Calls the load lambda directly, so the fetch starts on whatever thread calls retry.
     */
    fun retry() = load()
}
