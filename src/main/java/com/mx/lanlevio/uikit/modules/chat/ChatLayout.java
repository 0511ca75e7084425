/*
 * Chat layout whose getChatManager override returns the public chatManager field, so it yields
 * null until a caller assigns that field.
 */
package com.mx.lanlevio.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;

import shared.app.im.uikit.modules.chat.ChatManager;
import shared.app.im.uikit.modules.chat.base.BaseChatLayout;
import shared.app.im.uikit.modules.chat.base.BaseChatManager;

public class ChatLayout extends BaseChatLayout {

    public ChatManager chatManager;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseChatManager getChatManager() {
        return chatManager;
    }
}
