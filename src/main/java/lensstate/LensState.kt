/*
 * Sealed classes for the lens view model's internal actions and for the page states it emits; a
 * when over either must name every case.
 */
package lensstate

import htcmodel.Cta

/** The lens view model's own work. */
sealed class LensAction {
    class UpdateStatus(val meta: String, val isFav: Boolean) : LensAction()
    class FetchLensDetails(val meta: String) : LensAction()
    class FetchCta(val meta: String) : LensAction()
}

/** The lens page's state: loading, the favourite call-to-action, the fetched call-to-action. */
sealed class LensUiState {
    object Initial : LensUiState()
    object Idle : LensUiState()
    class Loading(val isLoading: Boolean) : LensUiState()
    class CtaVisibility(val visible: Boolean) : LensUiState()
    class CtaLoaded(val meta: String, val cta: Cta) : LensUiState()
}
