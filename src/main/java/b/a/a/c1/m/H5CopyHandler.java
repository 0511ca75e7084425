/*
 * Copies params.text to the system clipboard as plain text labelled text; the page's callback gets
 * an empty string.
 */
package b.a.a.c1.m;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "copy": puts the given text on the clipboard. */
public class H5CopyHandler implements PluginListener {

    @Override
    public String getName() {
        return "copy";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // optString gives an empty string when text is missing, so an empty clip is placed rather
        // than the call failing.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", params.optString("text")));
        return null;
    }
}
