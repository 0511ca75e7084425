/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.core;

import android.app.Activity;

import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.ILoginCallback;

/** Stores the user of a finished login and tells every registered callback. */
public class LoginCallbackWrapper implements ILoginCallback {
    protected final LoginManager manager;
    protected final Activity activity;

    public LoginCallbackWrapper(LoginManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public boolean onPrepareRequest() {
        for (ILoginCallback cb : manager.loginCallbacks) cb.onPrepareRequest();
        return false;
    }

    @Override
    public void onSucceed(UserInfo userInfo) {
        manager.loginTask = null;
        if (manager.userInfoStore != null) manager.userInfoStore.saveUserInfo(userInfo);
        for (ILoginCallback cb : manager.loginCallbacks.toArray(new ILoginCallback[0])) cb.onSucceed(userInfo);
    }

    @Override
    public void onFailed() {
        manager.loginTask = null;
        for (ILoginCallback cb : manager.loginCallbacks.toArray(new ILoginCallback[0])) cb.onFailed();
    }

    @Override
    public void onCancelled() {
        manager.loginTask = null;
        for (ILoginCallback cb : manager.loginCallbacks.toArray(new ILoginCallback[0])) cb.onCancelled();
    }
}
