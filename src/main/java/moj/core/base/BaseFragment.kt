/*
 * Base page that names itself for analytics, passes a referrer on to the pages it opens, and
 * supplies the view-model creation extras its view models' saved state depends on. Referral text
 * flows from screenName through getReferrerName into ReferrerInfo, whose buildReferrer adds a
 * medium suffix.
 */
package moj.core.base

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.enableSavedStateHandles
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras

/**
 * The other app's base page: its screen name, the referrer it hands on, and closing its screen.
 * Its view models come from Hilt's factory, which builds their SavedStateHandle from the page's
 * creation extras: fragment 1.5 gives those, and this build's fragment 1.4.1 does not, so the page
 * gives them here (application, owner, arguments) and enables the saved-state handles they need.
 */
abstract class BaseFragment : Fragment() {

    open val screenName: String = ""

    /**
     * Pages whose referrer differs from their screen name override this; by default the two are
     * the same.
     */
    open fun getReferrerName(): String = screenName

    /**
     * A fresh object is built on each read, so it always follows the current referrer name.
     */
    val referrerInfo: ReferrerInfo get() = ReferrerInfo(getReferrerName())

    fun closeScreen() {
        activity?.finish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This runs while the fragment is still being created, because enableSavedStateHandles
        // needs the lifecycle at INITIALIZED or CREATED. Without it, the creation extras alone
        // give no SavedStateHandle.
        enableSavedStateHandles()
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = MutableCreationExtras().apply {
            // The application is set only while the fragment has an activity; otherwise the key is
            // left out.
            activity?.application?.let { set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, it) }
            set(SAVED_STATE_REGISTRY_OWNER_KEY, this@BaseFragment)
            set(VIEW_MODEL_STORE_OWNER_KEY, this@BaseFragment)
            // The page's arguments become the default values of each view model's
            // SavedStateHandle.
            arguments?.let { set(DEFAULT_ARGS_KEY, it) }
        }
}

/** Where a page was opened from, as the pages it opens report it. */
class ReferrerInfo(val referrer: String) {
    /**
     * With referrer "home", the suffix "whatsapp" gives "home_whatsapp", while null or "" gives
     * "home" unchanged.
     */
    fun buildReferrer(suffix: String?): String = if (suffix.isNullOrEmpty()) referrer else "${referrer}_$suffix"
}
