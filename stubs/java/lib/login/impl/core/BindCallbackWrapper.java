/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.core;

public class BindCallbackWrapper {
    private final LoginManager manager;
    private final lib.login.impl.bind.BindCallback callback;

    public BindCallbackWrapper(LoginManager manager, lib.login.impl.bind.BindCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void onFailed() {
        manager.bindTask = null;
        if (callback != null) callback.onFailed();
    }
}
