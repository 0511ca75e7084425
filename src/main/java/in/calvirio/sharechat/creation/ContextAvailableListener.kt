/*
 * Injects the premium offer screen the first time its context becomes available, through the
 * component that the screen reports, and only once per screen instance.
 */
package `in`.calvirio.sharechat.creation

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import `in`.calvirio.sharechat.mojpremium.ui.Hilt_MojPremiumOfferActivity
import `in`.calvirio.sharechat.mojpremium.ui.MojPremiumOfferActivity
import `in`.calvirio.sharechat.mojpremium.ui.MojPremiumOfferEntryPoint

/**
 * Hilt's hook that injects a screen once it has a context, before its onCreate; [kind] names the
 * generated base that registered it (1: the premium offer screen).
 */
class ContextAvailableListener(private val activity: Hilt_MojPremiumOfferActivity, private val kind: Int) :
    OnContextAvailableListener {

    override fun onContextAvailable(context: Context) {
        // Any other kind does nothing; the flag is set before injecting, so a repeated callback
        // skips the injection.
        if (kind == 1 && !activity.injected) {
            activity.injected = true
            (activity.generatedComponent() as MojPremiumOfferEntryPoint).injectMojPremiumOfferActivity(activity as MojPremiumOfferActivity)
        }
    }
}
