/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.unbind;

import android.app.Activity;

import lib.login.impl.task.LoginTask;

/** Not served by the stand-in: it fails. */
public class UnbindTask extends LoginTask {
    private final lib.login.impl.core.UnbindCallbackWrapper callback;

    public UnbindTask(com.torvitec.login.unbind.UnbindRequest request, lib.login.impl.core.UnbindCallbackWrapper callback) {
        this.callback = callback;
    }

    @Override
    public void startFromActivity(Activity activity) {
        callback.onFailed();
    }
}
