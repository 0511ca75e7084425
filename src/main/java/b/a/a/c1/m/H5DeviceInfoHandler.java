/*
 * Builds a JSON answer of the device id, Build.MODEL and the SDK level as a number, e.g.
 * {"deviceId":"…","model":"…","os":33}.
 */
package b.a.a.c1.m;

import android.app.Activity;
import android.os.Build;

import common.app.core.env.AppEnvironment;

import b.l.v.a.PluginListener;
import b.l.v.b.H5WebView;

import org.json.JSONObject;

/** Page action "deviceInfo": the device id, model and Android version. */
public class H5DeviceInfoHandler implements PluginListener {

    @Override
    public String getName() {
        return "deviceInfo";
    }

    @Override
    public String handle(Activity activity, H5WebView webView, JSONObject params) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("deviceId", AppEnvironment.deviceInfo.provider.getDeviceId());
            answer.put("model", Build.MODEL);
            answer.put("os", Build.VERSION.SDK_INT);
        } catch (org.json.JSONException e) {
            // One failed put drops the whole answer, and the page then gets an empty string.
            return null;
        }
        return answer.toString();
    }
}
