/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.task;

import android.app.Activity;

import lib.login.impl.task.LoginTask;

/** Not served by the stand-in: it fails. */
public class PhoneVerifyTask extends LoginTask {
    private final lib.login.impl.core.VerifyCallbackWrapper callback;

    public PhoneVerifyTask(com.torvitec.login.open.LoginRequest request, lib.login.impl.core.VerifyCallbackWrapper callback) {
        this.callback = callback;
    }

    @Override
    public void startFromActivity(Activity activity) {
        callback.onFailed();
    }
}
