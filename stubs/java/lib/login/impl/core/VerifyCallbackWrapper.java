/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.core;

public class VerifyCallbackWrapper {
    private final LoginManager manager;
    private final com.torvitec.login.verify.IVerifyCallback callback;

    public VerifyCallbackWrapper(LoginManager manager, com.torvitec.login.verify.IVerifyCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void onFailed() {
        manager.verifyTask = null;
        if (callback != null) callback.onFailed();
    }
}
