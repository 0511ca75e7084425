/*
 * Keeps one conversation in memory, oldest first, and runs the single change listener after every
 * change. loadMessages registers this object as the SDK's message listener and fetches the newest
 * page. History replaces the list, while sends and received messages are appended. A sent message
 * shows as sending right away and is later marked sent or failed. Call destroy when the chat
 * closes.
 */
package shared.app.im.uikit.modules.chat.base;

import android.text.TextUtils;

import com.mx.lanlevio.uikit.modules.chat.base.ChatInfo;
import com.mx.lanlevio.uikit.modules.message.MessageInfo;
import com.mx.lanlevio.uikit.modules.message.MessageInfoUtil;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import shared.app.im.uikit.utils.ImLog;
import shared.base.imkit.engine.TIMEngine;

/**
 * One conversation's messages, oldest first: its history from the IM SDK, the messages sent from
 * here and those the SDK delivers from the peer while the chat is open.
 */
public abstract class BaseChatManager extends V2TIMAdvancedMsgListener {
    private static final String TAG = "BaseChatManager";
    /**
     * Only the newest 20 messages are fetched; nothing here asks for older pages.
     */
    private static final int PAGE_SIZE = 20;

    public final List<MessageInfo> messages = new ArrayList<>();
    /** Told each time the list changes. */
    public Runnable changeListener;

    public abstract ChatInfo getCurrentChatInfo();

    /** Loads the newest page of history and starts taking the peer's new messages. */
    public void loadMessages() {
        // Removing first means a repeated load does not register twice, which would append each
        // incoming message twice.
        TIMEngine.getMessageManager().removeAdvancedMsgListener(this);
        TIMEngine.getMessageManager().addAdvancedMsgListener(this);
        // A null last message asks the SDK for the newest page.
        TIMEngine.getMessageManager().getC2CHistoryMessageList(getCurrentChatInfo().getImId(), PAGE_SIZE, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> history) {
                        // History replaces the whole list, so loading again does not duplicate it.
                        messages.clear();
                        // The SDK gives the newest first.
                        for (int i = history.size() - 1; i >= 0; i--) {
                            MessageInfo info = MessageInfoUtil.fromMessage(history.get(i));
                            // Messages the converter cannot turn into MessageInfo are skipped; for
                            // example, 20 fetched with 2 unconvertible gives 18 rows.
                            if (info != null) messages.add(info);
                        }
                        notifyChanged();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ImLog.i(TAG, "history failed: " + code + " " + desc);
                    }
                });
    }

    public void sendMessage(MessageInfo message) {
        // A retried message is already in the list, so it keeps its place and only its status goes
        // back to sending.
        if (!messages.contains(message)) messages.add(message);
        message.status = MessageInfo.MSG_STATUS_SENDING;
        notifyChanged();
        TIMEngine.getMessageManager().sendMessage(message.timMessage, getCurrentChatInfo().getImId(), null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        message.status = MessageInfo.MSG_STATUS_SEND_SUCCESS;
                        message.msgTime = sent.getTimestamp();
                        notifyChanged();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ImLog.i(TAG, "send failed: " + code + " " + desc);
                        // A failed message stays in the list so it can be retried.
                        message.status = MessageInfo.MSG_STATUS_SEND_FAIL;
                        notifyChanged();
                    }
                });
    }

    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {
        // Every conversation's messages reach this listener, so only those from this chat's peer
        // are kept.
        if (!TextUtils.equals(msg.getUserID(), getCurrentChatInfo().getImId())) return;
        MessageInfo info = MessageInfoUtil.fromMessage(msg);
        if (info == null) return;
        messages.add(info);
        notifyChanged();
    }

    /** Stops taking new messages. */
    public void destroy() {
        // Once removed, incoming messages stop being appended; with no listener left, later
        // changes are not shown either.
        TIMEngine.getMessageManager().removeAdvancedMsgListener(this);
        changeListener = null;
    }

    private void notifyChanged() {
        // With no listener (before load or after destroy), a change is kept in the list but not
        // shown.
        if (changeListener != null) changeListener.run();
    }
}
