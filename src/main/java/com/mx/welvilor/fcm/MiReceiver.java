/*
 * Receives callbacks from the Xiaomi push service. A successful "register" result saves the token,
 * and both command callbacks do the same thing. A pass-through message is handled only while the
 * app is in the background: its JSON content is turned into a Bundle of strings, and CleverTap or
 * its push templates build the notification from that Bundle.
 */
package com.mx.welvilor.fcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.LogUtils;
import com.mx.welvilor.notify.NotificationManager2;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.pushtemplates.PushTemplates;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import com.mx.welvilor.App;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiReceiver extends PushMessageReceiver {
    private static final String TAG = "MiReceiver";

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The registration token is the first command argument; a null or empty argument list
        // gives null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks success; a failed registration saves nothing.
            if (message.getResultCode() == 0) {
                NotificationManager2.saveToken(cmdArg1);
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String log = "onReceivePassThroughMessage is called. " + message.toString();
        // Verbose logging happens only when LogUtils.enabled is set.
        if (LogUtils.enabled && log.length() > 0) {
            Log.v(TAG, log);
        }
        LogUtils.debug(TAG, "Content = " + message.getContent());

        try {
            // A foreground app makes this method return before any parsing, so no notification is
            // shown.
            if (App.instance.activityStack.isForeground) {
                return;
            }

            String content = message.getContent();
            JSONObject jsonObject = new JSONObject(content);
            Bundle bundle = new Bundle();

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns every value into text, so a JSON number 5 is stored as the
                // string "5".
                String value = jsonObject.getString(key);

                bundle.putString(key, value);
            }

            if (!TextUtils.isEmpty((String) bundle.get("wzrk_cid")) && (bundle.size() <= 0 || App.instance.activityStack.isForeground)) {
                CleverTapAPI.createNotification(context, bundle);
            } else if (PushTemplates.isCleverTapPush(bundle)) {
                if (PushTemplates.isTemplatePush(bundle)) {
                    PushTemplates.createNotification(context, bundle);
                } else {
                    CleverTapAPI.createNotification(context, bundle);
                }
            }
        } catch (JSONException e) {
            // Content that is not a JSON object is printed and dropped without a notification.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                // Same token rule as onCommandResult, using AppUtils.isEmpty to guard an empty
                // argument list.
                String cmdArg1 = AppUtils.isEmpty(arguments) ? null : arguments.get(0);
                NotificationManager2.saveToken(cmdArg1);
            }
        }
    }
}
