/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.bind;

import android.app.Activity;

import lib.login.impl.task.LoginTask;

/** Not served by the stand-in: it fails. */
public class BindTask extends LoginTask {
    private final lib.login.impl.core.BindCallbackWrapper callback;

    public BindTask(com.torvitec.login.bind.BindRequest request, lib.login.impl.core.BindCallbackWrapper callback) {
        this.callback = callback;
    }

    @Override
    public void startFromActivity(Activity activity) {
        callback.onFailed();
    }
}
