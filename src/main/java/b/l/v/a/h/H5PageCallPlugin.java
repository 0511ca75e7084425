/*
 * Plug-in that hands the page's url parameter to the system as an ACTION_VIEW intent, and answers
 * the page with null.
 */
package b.l.v.a.h;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "pageCall": opens the given url (tel:, market:, ...) in the app that handles it. */
public class H5PageCallPlugin implements PluginListener {

    @Override
    public String getName() {
        return "pageCall";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        // A missing url reads as an empty string. When no app takes the url, the
        // ActivityNotFoundException from startActivity passes up to the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params.optString("url"))));
        return null;
    }
}
