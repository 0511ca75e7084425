/*
 * Sends params.text as a plain-text ACTION_SEND through a chooser with no title; missing text
 * becomes an empty string.
 */
package b.a.a.c1.m;

import android.app.Activity;
import android.content.Intent;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "share": shares the given text through the system share sheet. */
public class H5ShareHandler implements PluginListener {

    @Override
    public String getName() {
        return "share";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, params.optString("text"));
        // The chooser makes the user pick a target each time rather than going to a default app.
        activity.startActivity(Intent.createChooser(intent, null));
        return null;
    }
}
