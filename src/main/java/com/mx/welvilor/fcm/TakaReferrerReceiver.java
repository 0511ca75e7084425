/*
 * Reads the "referrer" extra of a broadcast, URL-decodes it, and splits it into key=value pairs.
 * From these it takes the UTM source, medium and campaign, falling back to media_source and c.
 * Each value is stored in preferences by saveReferrer, which also records the time when any value
 * is saved.
 */
package com.mx.welvilor.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.welvilor.utils.AppUtils;

import com.mx.welvilor.App;

import java.net.URLDecoder;

public class TakaReferrerReceiver extends BroadcastReceiver {

    /**
     * Each of the three values is tried on its own. The timestamp is written only if at least one
     * putPref call reports success.
     */
    public static void saveReferrer(Object utmSource, Object utmMedium, Object utmCampaign) {
        boolean saveSource = saveParam("key_utm_source", utmSource);
        boolean saveMedium = saveParam("key_utm_medium", utmMedium);
        boolean saveCampaign = saveParam("key_utm_campaign", utmCampaign);

        if (saveSource | saveMedium | saveCampaign) {
            AppUtils.getPrefs(App.instance).edit().putLong("key_last_install_referrer_time", System.currentTimeMillis()).apply();
        }
    }

    public static boolean saveParam(String key, Object value) {
        // A null or non-String value, or an empty key, saves nothing and returns false.
        if (!TextUtils.isEmpty(key) && value instanceof String) {
            // Any value containing "not set", such as "(not set)", is skipped and left out of the
            // timestamp decision.
            if (((String) value).contains("not set")) {
                return false;
            }
            return AppUtils.putPref(App.instance, key, String.valueOf(value));
        }

        return false;
    }

    public static void parseReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        try {
            referrer = URLDecoder.decode(referrer, "UTF-8");
            String[] params = referrer.split("&");
            String utmSource = null;
            String utmMedium = null;
            String utmCampaign = null;

            String mediaSource = null;
            String cValue = null;

            // The prefixes are tested in order, and the first match wins. For
            // "utm_source=g&utm_medium=cpc&c=camp", the result is source "g", medium "cpc" and,
            // because utm_campaign is missing, campaign "camp".
            for (String temp : params) {
                if (temp.startsWith("utm_source=")) {
                    utmSource = temp.substring("utm_source=".length());
                } else if (temp.startsWith("utm_medium")) {
                    // The cut length always includes the '=' even though the test does not, so the
                    // value starts right after "utm_medium=".
                    utmMedium = temp.substring("utm_medium=".length());
                } else if (temp.startsWith("utm_campaign")) {
                    utmCampaign = temp.substring("utm_campaign=".length());
                } else if (temp.startsWith("media_source")) {
                    mediaSource = temp.substring("media_source=".length());
                } else if (temp.startsWith("c")) {
                    cValue = temp.substring("c=".length());
                }
            }

            // The fallbacks apply only when the UTM value is missing or empty; for example,
            // "media_source=fb" alone gives source "fb".
            if (TextUtils.isEmpty(utmSource)) utmSource = mediaSource;
            if (TextUtils.isEmpty(utmCampaign)) utmCampaign = cValue;

            saveReferrer(utmSource, utmMedium, utmCampaign);
        } catch (Exception e) {
            // A failure while decoding or splitting is printed, and no further values are saved.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = null;
        // A null intent or a missing or empty extra leaves referrer null, and parseReferrer then
        // returns at once.
        if (intent != null) {
            String extra = intent.getStringExtra("referrer");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    referrer = URLDecoder.decode(extra, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        parseReferrer(referrer);
    }
}
