/*
 * Static helper, never instantiated, that shows a LoginDialogFragment with the given prompt and
 * login callback under the given fragment tag.
 */
package b.a.c.d;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.mx.welvilor.fragment.LoginDialogFragment;
import com.mx.welvilor.fromstack.FromStack;
import com.torvitec.login.open.ILoginCallback;

/** Opens the login dialog, titled by the prompt, for a feature that needs a signed-in user. */
public final class LoginOptionUtils {
    private LoginOptionUtils() {
    }

    public static void showLoginDialog(Activity activity, FragmentManager fm, String tag, String prompt,
            int requestCode, String source, ILoginCallback callback, FromStack fromStack) {
        // Showing a dialog fragment after its manager has saved state throws
        // IllegalStateException, and an absent or finishing activity has no screen to show it on.
        // In those cases the call returns without showing anything.
        if (activity == null || activity.isFinishing() || fm.isStateSaved()) {
            return;
        }
        LoginDialogFragment dialog = LoginDialogFragment.newInstance(prompt);
        dialog.setLoginCallback(callback);
        dialog.show(fm, tag);
    }
}
