/*
 * Only writes the event to the debug log under tag H5_Page. Non-string params are logged as their
 * JSON text: {"event":"open","params":{"a":1}} logs track open {"a":1}.
 */
package b.a.a.c1.m;

import android.app.Activity;
import com.mx.welvilor.utils.LogUtils;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "track": logs the page's analytics event. */
public class H5TrackHandler implements PluginListener {

    @Override
    public String getName() {
        return "track";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        LogUtils.debug("H5_Page", "track " + params.optString("event") + " " + params.optString("params"));
        return null;
    }
}
