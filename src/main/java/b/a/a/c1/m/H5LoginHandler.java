/*
 * Opens the login dialog from the page only when no user is signed in, with LoginCallback going on
 * to the cash centre after success. When a user is already signed in, nothing happens.
 */
package b.a.a.c1.m;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

import b.a.a.c1.LoginCallback;
import b.a.c.d.LoginOptionUtils;
import com.torvitec.login.open.UserManager;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "login": opens the login dialog when no user is signed in. */
public class H5LoginHandler implements PluginListener {

    @Override
    public String getName() {
        return "login";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        if (!UserManager.isLogin()) {
            // The activity must be a FragmentActivity for the dialog's fragment manager; a missing
            // prompt is passed as null.
            LoginOptionUtils.showLoginDialog(activity, ((FragmentActivity) activity).getSupportFragmentManager(),
                    "login", params.optString("prompt", null), 0, "h5Page", new LoginCallback(activity), null);
        }
        // Answers at once, before any login ends, so the page's callback always gets an empty
        // string.
        return null;
    }
}
