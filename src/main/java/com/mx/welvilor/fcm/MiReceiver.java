package com.mx.welvilor.fcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.common.core.utils.AppUtils;
import app.common.core.support.LogUtils;
import app.common.core.push.NotificationManager2;
import b.e.a.a.o_2;
import b.e.b.h;
import b.p.c.a.k_2;
import b.p.c.a.l_2;
import b.p.c.a.p_2;

import com.mx.welvilor.App;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiReceiver extends p_2 {
    private static final String TAG = "MiReceiver";

    @Override
    public void a(Context context, k_2 message) {
        String command = message.a_4;
        List<String> arguments = message.d;
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only a successful register result, result code 0, saves the token. The first argument is
        // the token, or null when there are no arguments.
        if ("register".equals(command)) {
            if (message.b_4 == 0) {
                NotificationManager2.saveToken(cmdArg1);
            }
        }
    }

    @Override
    public void e(Context context, l_2 message) {
        String log = "onReceivePassThroughMessage is called. " + message.toString();
        if (LogUtils.enabled && log.length() > 0) {
            Log.v(TAG, log);
        }
        LogUtils.debug(TAG, "Content = " + message.b_4);

        try {
            // Pass-through payloads are ignored while the app is in the foreground.
            if (App.instance.activityStack.isForeground) {
                return;
            }

            String content = message.b_4;
            JSONObject jsonObject = new JSONObject(content);
            Bundle bundle = new Bundle();

            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns non-string JSON values into their text form, so every bundle
                // value is a string.
                String value = jsonObject.getString(key);

                bundle.putString(key, value);
            }

            // Because of the foreground return above, this branch is reached whenever a campaign
            // id is present.
            if (!TextUtils.isEmpty((String) bundle.get("wzrk_cid")) && (bundle.size() <= 0 || App.instance.activityStack.isForeground)) {
                o_2.F(context, bundle);
            } else if (b.e.b.k_2.s(bundle)) {
                if (b.e.b.k_2.r(bundle)) {
                    h.b(context, bundle);
                } else {
                    o_2.F(context, bundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void f(Context context, k_2 message) {
        String command = message.a_4;
        List<String> arguments = message.d;
        if ("register".equals(command)) {
            if (message.b_4 == 0) {
                String cmdArg1 = AppUtils.isEmpty(arguments) ? null : arguments.get(0);
                NotificationManager2.saveToken(cmdArg1);
            }
        }
    }
}
