/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.core;

import android.app.Activity;

import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.ILoginCallback;

public class PhoneLoginCallbackWrapper extends LoginCallbackWrapper {
    private final ILoginCallback callback;

    public PhoneLoginCallbackWrapper(LoginManager manager, ILoginCallback callback, Activity activity) {
        super(manager, activity);
        this.callback = callback;
    }

    @Override
    public void onSucceed(UserInfo userInfo) {
        super.onSucceed(userInfo);
        if (callback != null) callback.onSucceed(userInfo);
    }

    @Override
    public void onFailed() {
        super.onFailed();
        if (callback != null) callback.onFailed();
    }
}
