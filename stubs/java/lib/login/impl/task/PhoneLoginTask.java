/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.task;

import android.app.Activity;

import java.util.Map;

import lib.login.impl.core.PhoneLoginCallbackWrapper;

/** Phone login is not served by the stand-in: it fails. */
public class PhoneLoginTask extends LoginTask {
    private final PhoneLoginCallbackWrapper callback;

    public PhoneLoginTask(String token, String verifyId, String mobile, Map<String, String> params, PhoneLoginCallbackWrapper callback) {
        this.callback = callback;
    }

    @Override
    public void startFromActivity(Activity activity) {
        callback.onFailed();
    }
}
