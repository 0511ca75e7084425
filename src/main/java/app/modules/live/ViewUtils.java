package app.modules.live;

import android.content.Context;
import android.content.SharedPreferences;

import com.mx.welvilor.App;

/** The live settings, all kept in one preferences file. */
public class ViewUtils {
    public static SharedPreferences getPreferences() {
        return App.context.getSharedPreferences("live_settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
