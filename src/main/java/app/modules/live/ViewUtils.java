/*
 * Extends the room helpers with the live settings and the pre-live API calls. Every setting read
 * or write opens the same private preferences file through the application context, so a value set
 * on one screen is seen by all. The two requests wrap their callback so its filter runs on each
 * success. Each returns a holder whose Call can cancel the request.
 */
package app.modules.live;

import android.content.Context;
import android.content.SharedPreferences;

import app.modules.base.util.HttpClient;
import app.modules.base.util.LiveAnimatorHolder;

import com.mx.dalsano.module.LiveStreamInfo;
import com.mx.dalsano.module.LiveUserInfo;
import com.mx.welvilor.App;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.network.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The live settings, all kept in one preferences file, and the live API calls of the pre-live panel. */
public class ViewUtils extends app.module.live.ViewUtils {
    public static SharedPreferences getPreferences() {
        return App.context.getSharedPreferences("live_settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, Boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /** A switch that is off unless turned on. */
    public static boolean isEnabled(String key) {
        return getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk later.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        // Returns null when the key was never written.
        return getPreferences().getString(key, null);
    }

    /** The room's main anchor: the anchor going live on this device. */
    public static String getMainAnchorId() {
        return LiveUserInfo.getImid();
    }

    /** POSTs the stream's settings (a JSON object) with the user's IM id to v1/live/create. */
    public static LiveAnimatorHolder createLiveStream(String body, String imid, final HttpClient.Callback<LiveStreamInfo> callback) {
        // Every top-level key of the JSON body becomes a request parameter. Values stay as the
        // JSON parser returned them, so nested objects are not flattened.
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } catch (JSONException e) {
            // A body that is not a JSON object fails at once with IllegalArgumentException, before
            // any request is sent.
            throw new IllegalArgumentException(e);
        }
        // The imid is added after the body's keys, so it replaces any imid the body carried.
        params.put("imid", imid);
        return new LiveAnimatorHolder(com.mx.welvilor.network.HttpClient.post(ApiUrls.getBaseUrl() + "v1/live/create", params,
                LiveStreamInfo.class, filtered(callback)));
    }

    /** The user's live stream as the server has it (v1/live/info). */
    public static LiveAnimatorHolder fetchLiveInfo(String userId, String imid, Object unused, HttpClient.Callback<LiveStreamInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("imid", imid);
        return new LiveAnimatorHolder(com.mx.welvilor.network.HttpClient.get(ApiUrls.getBaseUrl() + "v1/live/info", params,
                LiveStreamInfo.class, filtered(callback)));
    }

    private static <T> com.mx.welvilor.network.HttpClient.HttpCallback<T> filtered(final HttpClient.Callback<T> callback) {
        return new com.mx.welvilor.network.HttpClient.HttpCallback<T>() {
            @Override
            public void onSucceed(T result) {
                // The filter runs before onSucceed, so the callback receives the filtered value.
                // Failures skip the filter entirely.
                callback.onSucceed(callback.filter(result));
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }
        };
    }

    public static void trackStreamFailed(String groupId, String userId, String message) {
        AnalyticsEvent.create("liveStreamFailed").put("itemID", groupId).put("publisherID", userId).put("reason", message).send();
    }
}
