package b.l.v.a;

import android.app.Activity;

import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** A page plug-in: answers the page's calls of its action through the JavaScript bridge. */
public interface PluginListener {
    /** The action name the page calls this plug-in by. */
    String getName();

    /** Runs the action with the page's parameters; returns the answer handed back to the page, or null. */
    String handle(Activity activity, H5WebView webView, JSONObject params);
}
