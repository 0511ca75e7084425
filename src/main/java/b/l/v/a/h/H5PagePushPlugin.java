/*
 * Plug-in that starts H5PageActivity for the page's url and title parameters, with a null
 * FromStack, and answers with null.
 */
package b.l.v.a.h;

import android.app.Activity;
import com.mx.welvilor.h5.H5PageActivity;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "pagePush": opens the given url as a new H5 page. */
public class H5PagePushPlugin implements PluginListener {

    @Override
    public String getName() {
        return "pagePush";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        // optString turns a missing url or title into an empty string, never null.
        H5PageActivity.startPage(activity, params.optString("url"), params.optString("title"), null);
        return null;
    }
}
