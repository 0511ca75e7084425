/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.core;

import android.content.Context;

import com.torvitec.login.open.ILoginCallback;

import java.util.ArrayList;
import java.util.List;

import lib.login.impl.task.LoginTask;

public class LoginManager {
    public LoginTask loginTask;
    public LoginTask verifyTask;
    public LoginTask bindTask;
    public LoginTask unbindTask;
    public final List<ILoginCallback> loginCallbacks = new ArrayList<>();
    public UserInfoStore userInfoStore;

    /** Cancels the running tasks. */
    public void cancelTasks() {
        for (LoginTask task : new LoginTask[] {loginTask, verifyTask, bindTask, unbindTask}) {
            if (task != null) task.cancel();
        }
        loginTask = verifyTask = bindTask = unbindTask = null;
    }

    /** Cancels the running tasks and forgets the stored user. */
    public void clearTasks(Context context) {
        cancelTasks();
        if (userInfoStore != null) userInfoStore.clear();
    }
}
