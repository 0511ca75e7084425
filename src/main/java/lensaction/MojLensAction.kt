/*
 * Lists the requests that the lens page sends its view model as a sealed class, so a when over
 * them must cover every case; the object cases carry no data.
 */
package lensaction

import moj.core.base.ReferrerInfo

/** What the lens page asks of its view model. */
sealed class MojLensAction {
    class ShowError(val message: String) : MojLensAction()
    class CopyToClipboard(val url: String, val mediumName: String) : MojLensAction()
    object CreateVideo : MojLensAction()
    object ShareLens : MojLensAction()
    class ToggleFavourite(val lensId: String, val add: Boolean) : MojLensAction()
    class SetReferrer(val referrerInfo: ReferrerInfo) : MojLensAction()
    class SetLens(val lensId: String, val lensName: String) : MojLensAction()
    class FetchLensDetails(val lensId: String) : MojLensAction()
    class LogLensOpened(val lensId: String, val postId: String?, val referrer: String, val feedCardId: String?) : MojLensAction()
    class FetchFavouriteStatus(val lensId: String) : MojLensAction()
}
