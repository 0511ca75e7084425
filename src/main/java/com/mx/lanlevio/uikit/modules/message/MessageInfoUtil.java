/*
 * Turns outgoing text or custom payloads and incoming SDK messages into MessageInfo for the chat
 * list. Outgoing builds go through ownMessage, which marks them as the user's own and as still
 * sending. Incoming ones go through fromMessage, which copies the sender, time and state from the
 * SDK. Both paths pass custom payloads through customSummary, so a custom message shows the same
 * text on the sending and the receiving side.
 */
package com.mx.lanlevio.uikit.modules.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

import shared.base.imkit.engine.TIMEngine;

/** Builds MessageInfo from text, from a custom {cmd, data} message, or from a message the SDK gives. */
public final class MessageInfoUtil {
    private MessageInfoUtil() {
    }

    public static MessageInfo buildTextMessage(String text) {
        return ownMessage(TIMEngine.getMessageManager().createTextMessage(text), MessageInfo.MSG_TYPE_TEXT, text);
    }

    /** A custom message carrying [message] as JSON; it shows as its data's name. */
    public static MessageInfo buildCustomMessage(CustomMessage<?> message) {
        // Gson serialises the whole CustomMessage, so every field it holds is sent; the bytes are
        // UTF-8, which fromMessage decodes the same way.
        String json = new Gson().toJson(message);
        V2TIMMessage timMessage = TIMEngine.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        // The summary is made from the JSON just written, so the sender's list shows what a
        // receiver's fromMessage would produce for it.
        return ownMessage(timMessage, MessageInfo.MSG_TYPE_CUSTOM, customSummary(json));
    }

    private static MessageInfo ownMessage(V2TIMMessage timMessage, int type, String extra) {
        MessageInfo info = new MessageInfo();
        info.timMessage = timMessage;
        info.msgType = type;
        info.extra = extra;
        info.self = true;
        // Milliseconds are divided by 1000 to match the seconds the SDK reports for received
        // messages.
        info.msgTime = System.currentTimeMillis() / 1000;
        info.status = MessageInfo.MSG_STATUS_SENDING;
        return info;
    }

    /** Null for a message that is neither text nor custom. */
    public static MessageInfo fromMessage(V2TIMMessage timMessage) {
        MessageInfo info = new MessageInfo();
        // The element type alone picks the branch; image, sound and other kinds return null, so
        // callers must skip a null result.
        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            info.msgType = MessageInfo.MSG_TYPE_TEXT;
            info.extra = timMessage.getTextElem().getText();
        } else if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            info.msgType = MessageInfo.MSG_TYPE_CUSTOM;
            info.extra = customSummary(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8));
        } else {
            return null;
        }
        info.timMessage = timMessage;
        info.self = timMessage.isSelf();
        info.fromUser = timMessage.getSender();
        info.msgTime = timMessage.getTimestamp();
        // Only the SDK's send-failed status maps to MSG_STATUS_SEND_FAIL; every other status it
        // reports is shown as sent.
        info.status = timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL
                ? MessageInfo.MSG_STATUS_SEND_FAIL : MessageInfo.MSG_STATUS_SEND_SUCCESS;
        return info;
    }

    /** "[cmd] name" of a {cmd, data} message; the JSON itself when it is not one. */
    private static String customSummary(String json) {
        // Example: {"cmd":"gift","data":{"name":"Rose"}} gives "[gift] Rose"; with no data or no
        // name it gives "[gift]". Text that is not a JSON object, a missing cmd, or a null name
        // makes Gson or the null lookup throw a RuntimeException, and the raw JSON is then shown
        // instead.
        try {
            JsonObject message = new Gson().fromJson(json, JsonObject.class);
            JsonObject data = message.getAsJsonObject("data");
            String name = data != null && data.has("name") ? data.get("name").getAsString() : "";
            return "[" + message.get("cmd").getAsString() + "]" + (TextUtils.isEmpty(name) ? "" : " " + name);
        } catch (RuntimeException e) {
            return json;
        }
    }
}
