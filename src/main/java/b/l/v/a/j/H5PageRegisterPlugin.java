/*
 * Plug-in that answers the page with a JSON text holding the two config strings given at
 * construction, under the keys primary and secondary.
 */
package b.l.v.a.j;

import android.app.Activity;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "pageRegister": hands the page the app environment it registers with. */
public class H5PageRegisterPlugin implements PluginListener {
    private final String primaryConfig;
    private final String secondaryConfig;

    public H5PageRegisterPlugin(String primaryConfig, String secondaryConfig) {
        this.primaryConfig = primaryConfig;
        this.secondaryConfig = secondaryConfig;
    }

    @Override
    public String getName() {
        return "pageRegister";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        // Example: configs "a" and "b" give {"primary":"a","secondary":"b"}. org.json drops a key
        // whose value is null, so a null config is left out.
        JSONObject answer = new JSONObject();
        try {
            answer.put("primary", primaryConfig);
            answer.put("secondary", secondaryConfig);
        } catch (org.json.JSONException e) {
            // On a JSONException the page gets null, the same answer the other plug-ins give.
            return null;
        }
        return answer.toString();
    }
}
