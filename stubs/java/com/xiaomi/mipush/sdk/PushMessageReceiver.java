/*
 * Stand-in for the Xiaomi push SDK's receiver base (the SDK is not served; no Xiaomi push service
 * sends here). It reads a broadcast of the push service's actions as: extra "content" (a
 * pass-through message), or "command", "command_arguments" (string list) and "result_code" (a
 * command result; a "register" command also goes to onReceiveRegisterResult).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("content")) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra("content")));
            return;
        }
        MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                intent.getStringArrayListExtra("command_arguments"), intent.getLongExtra("result_code", -1));
        onCommandResult(context, message);
        if ("register".equals(message.getCommand())) {
            onReceiveRegisterResult(context, message);
        }
    }

    /**
     * Only these three callbacks exist here; the SDK's receiver also has callbacks for a
     * notification arriving and being clicked.
     */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
