/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvitec.login.model.UserInfo;

public class UserInfoStore {
    public UserInfo userInfo;
    private final SharedPreferences prefs;

    public UserInfoStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("login_user_info", Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) userInfo = UserInfo.parse(prefs.getString("user", null));
        return userInfo;
    }

    public void saveUserInfo(UserInfo info) {
        userInfo = info;
        prefs.edit().putString("user", info.toJson()).apply();
    }

    /** Keeps the stored token and takes the other fields from the given user. */
    public void syncUserInfo(UserInfo info) {
        UserInfo old = getUserInfo();
        if (old == null || info == null) return;
        saveUserInfo(old.sync(info));
    }

    public void clear() {
        userInfo = null;
        prefs.edit().clear().apply();
    }
}
