/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.core;

public class UnbindCallbackWrapper {
    private final LoginManager manager;
    private final com.torvitec.login.unbind.IUnbindCallback callback;

    public UnbindCallbackWrapper(LoginManager manager, com.torvitec.login.unbind.IUnbindCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void onFailed() {
        manager.unbindTask = null;
        if (callback != null) callback.onFailed();
    }
}
