/*
 * Adds coroutine helpers tied to a fragment's lifecycle.
 */
package coroutines

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The scope of the fragment's view: its work stops with the view. */
fun Fragment.viewLifecycleScope(): LifecycleCoroutineScope = viewLifecycleOwner.lifecycleScope

/** Runs [block] in the fragment's scope while it has an activity. */
fun Fragment.launchWithActivity(block: suspend CoroutineScope.(Context, Activity) -> Unit) {
    // Uses the fragment's own scope, not the view's, so the work can outlive the view.
    lifecycleScope.launch {
        // The activity is checked once at launch. Without one, the block never runs.
        val activity = activity ?: return@launch
        // The same activity is passed as both the Context and the Activity.
        block(activity, activity)
    }
}
