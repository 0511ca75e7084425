/*
 * Answers the signed-in user as JSON with id, name and token, read fresh from UserManager on each
 * call.
 */
package b.a.a.c1.m;

import android.app.Activity;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "userInfo": the signed-in user (null when logged out). */
public class H5UserInfoHandler implements PluginListener {

    @Override
    public String getName() {
        return "userInfo";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        UserInfo user = UserManager.getUserInfo();
        if (user == null) {
            // Being logged out and a failed put both answer null, which the bridge turns into an
            // empty string for the page.
            return null;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("id", user.getId());
            answer.put("name", user.getName());
            answer.put("token", user.getToken());
        } catch (org.json.JSONException e) {
            return null;
        }
        return answer.toString();
    }
}
