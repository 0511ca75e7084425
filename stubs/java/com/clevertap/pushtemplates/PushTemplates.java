/*
 * Stand-in for CleverTap's push templates (not served): tells a CleverTap push ("wzrk_" keys) and a
 * template push ("pt_id") apart; a template is handed to CleverTapAPI.createNotification like any push.
 */
package com.clevertap.pushtemplates;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;

public class PushTemplates {
    public static boolean isCleverTapPush(Bundle extras) {
        for (String key : extras.keySet()) {
            if (key.startsWith("wzrk_")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTemplatePush(Bundle extras) {
        return extras.containsKey("pt_id");
    }

    public static void createNotification(Context context, Bundle extras) {
        CleverTapAPI.createNotification(context, extras);
    }
}
