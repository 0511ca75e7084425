/*
 * Stand-in for the IM kit's login (its user-signature service is not available): the app's
 * signed-in user logs in to the IM SDK under its IM id (the engine stand-in, TIMEngine, asks no
 * signature); nobody signed in is refused (onError).
 */
package shared.base.imkit.login;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

import shared.base.imkit.engine.TIMEngine;
import shared.base.imkit.login.callback.LoginCallback;

public final class LoginHelper {
    private LoginHelper() {
    }

    /** True while the IM session belongs to the app's current user. */
    public static boolean isLoggedIn() {
        UserInfo user = UserManager.getUserInfo();
        V2TIMManager im = TIMEngine.getInstance();
        return user != null && im.getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED
                && user.getImid() != null && user.getImid().equals(im.getLoginUser());
    }

    public static void login(LoginCallback callback, int source) {
        UserInfo user = UserManager.getUserInfo();
        if (user == null) {
            callback.onError("not logged in", -1, "no app user");
            return;
        }
        // The app's token goes where V2TIMManager.login takes a user signature.
        TIMEngine.getInstance().login(user.getImid(), user.getToken(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(desc, code, desc);
            }
        });
    }
}
