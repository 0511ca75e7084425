/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.task;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public abstract class LoginTask {
    protected volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public abstract void startFromActivity(Activity activity);

    public void startFromFragment(Fragment fragment) {
        startFromActivity(fragment.requireActivity());
    }
}
