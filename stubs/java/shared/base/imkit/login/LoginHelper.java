/*
 * Stand-in for the IM kit's login (the IM service and its SDK are not available): the IM session
 * is granted to the app's signed-in user and refused (onError) when nobody is signed in.
 */
package shared.base.imkit.login;

import com.torvitec.login.open.UserManager;

import shared.base.imkit.login.callback.LoginCallback;

public final class LoginHelper {
    private static String loggedInId;

    private LoginHelper() {
    }

    /** True while the IM session belongs to the app's current user. */
    public static boolean isLoggedIn() {
        return loggedInId != null && UserManager.getUserInfo() != null
                && loggedInId.equals(UserManager.getUserInfo().getId());
    }

    public static void login(LoginCallback callback, int source) {
        if (UserManager.getUserInfo() == null) {
            loggedInId = null;
            callback.onError("not logged in", -1, "no app user");
            return;
        }
        loggedInId = UserManager.getUserInfo().getId();
        callback.onSuccess(null);
    }
}
