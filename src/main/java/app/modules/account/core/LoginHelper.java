/*
 * A thin wrapper over the shared IM login helper of the same name. isReady reports that helper's
 * logged-in state. prepare starts a login and substitutes a no-op callback for null, so the shared
 * helper always receives one.
 */
package app.modules.account.core;

import shared.base.imkit.login.callback.LoginCallback;

/** The IM login as the live screens ask for it ahead of going live: the app's IM login. */
public class LoginHelper {
    private static final LoginCallback IGNORED = new LoginCallback() {
        @Override
        public void onSuccess(Object data) {
        }

        @Override
        public void onError(String msg, int errCode, String errMsg) {
        }
    };

    public static boolean isReady() {
        return shared.base.imkit.login.LoginHelper.isLoggedIn();
    }

    /** Logs in to IM; the callback may be null when nobody waits for the answer. */
    public static void prepare(LoginCallback callback, int source) {
        shared.base.imkit.login.LoginHelper.login(callback == null ? IGNORED : callback, source);
    }
}
