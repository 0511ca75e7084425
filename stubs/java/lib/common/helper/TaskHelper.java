/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.common.helper;

import androidx.fragment.app.Fragment;

import com.torvitec.login.open.LoginRequest;

import lib.login.impl.core.LoginCallbackWrapper;
import lib.login.impl.task.LoginTask;
import lib.login.impl.task.SocialLoginTask;

public class TaskHelper {
    public static LoginTask createLoginTask(LoginRequest request, LoginCallbackWrapper callback) {
        return new SocialLoginTask(request, callback);
    }

    public static boolean isFragmentAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
    }
}
