/*
 * Carries calls from page script into registered plug-ins. A call is moved to the UI thread, the
 * action's plug-in is looked up, the params are parsed into JSON, and the plug-in's string answer
 * goes back as a script call. An unknown action, or an activity that is finishing, ends the call
 * and the page's callback is never run.
 */
package b.a.a.c1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import b.l.v.a.H5PluginRegistry;
import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/**
 * The page's "clientBridge": clientBridge.call(action, paramsJson, callbackName) runs the registered
 * plug-in of that action on the main thread and hands its answer to the page's callback function.
 */
public class H5JsBridge {
    private final Activity activity;
    private final H5WebView webView;

    public H5JsBridge(Activity activity, H5WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(final String action, final String params, final String callback) {
        // WebView runs JavascriptInterface methods on its own background thread, while plug-ins
        // touch views and evaluateJavascript needs the UI thread; hence the hop.
        activity.runOnUiThread(() -> {
            PluginListener plugin = H5PluginRegistry.get(action);
            if (plugin == null || activity.isFinishing()) {
                return;
            }
            JSONObject json;
            try {
                // Missing, empty or malformed params all reach the plug-in as an empty object.
                json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
            } catch (org.json.JSONException e) {
                json = new JSONObject();
            }
            String answer = plugin.handle(activity, webView, json);
            if (callback != null && !callback.isEmpty()) {
                // The answer goes in as one quoted script string. Answer {"ok":1} with callback cb
                // runs cb("{\"ok\":1}"), and a null answer arrives as the empty string, so the
                // page must parse it.
                webView.evaluateJavascript(callback + "(" + JSONObject.quote(answer == null ? "" : answer) + ")", null);
            }
        });
    }
}
