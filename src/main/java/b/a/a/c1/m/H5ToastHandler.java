/*
 * Shows params.text as a toast through AppUtils. When text is missing the toast is empty, and the
 * page's callback gets an empty string.
 */
package b.a.a.c1.m;

import android.app.Activity;
import com.mx.welvilor.utils.AppUtils;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "toast": shows the given text as a toast. */
public class H5ToastHandler implements PluginListener {

    @Override
    public String getName() {
        return "toast";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        AppUtils.showToast(params.optString("text"));
        return null;
    }
}
