/* Stand-in for the missing login SDK (lib.login.impl): logs in against the login URL of the request, keeps the user in SharedPreferences. */
package lib.login.impl.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.LoginRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import lib.login.impl.core.LoginCallbackWrapper;

/** Posts {"type": ...} to the request's login URL and reads the user JSON it answers. */
public class SocialLoginTask extends LoginTask {
    private final LoginRequest request;
    private final LoginCallbackWrapper callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SocialLoginTask(LoginRequest request, LoginCallbackWrapper callback) {
        this.request = request;
        this.callback = callback;
    }

    public void loginFromActivity(Activity activity) {
        startFromActivity(activity);
    }

    public void loginFromFragment(Fragment fragment) {
        startFromFragment(fragment);
    }

    @Override
    public void startFromActivity(Activity activity) {
        callback.onPrepareRequest();
        new Thread(() -> {
            UserInfo user = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getLoginUrl()).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
                JSONObject body = new JSONObject().put("type", String.valueOf(request.getLoginType()).toLowerCase());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                if (conn.getResponseCode() == 200) {
                    try (InputStream in = conn.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                        user = UserInfo.parse(bytes.toString("UTF-8"));
                    }
                }
            } catch (Exception ignored) {
            }
            final UserInfo result = user;
            main.post(() -> {
                if (cancelled) {
                    callback.onCancelled();
                } else if (result != null && result.getToken() != null && !result.getToken().isEmpty()) {
                    callback.onSucceed(result);
                } else {
                    callback.onFailed();
                }
            });
        }, "login").start();
    }
}
