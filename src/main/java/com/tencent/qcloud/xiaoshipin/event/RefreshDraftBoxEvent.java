package com.tencent.qcloud.xiaoshipin.event;

import com.mx.welvilor.k.CommandDispatcher;

/**
 * Draft-box refresh event; a() posts this instance on the EventBus.
 */
public class RefreshDraftBoxEvent {
    public void a() {
        CommandDispatcher.dispatch(this);
    }
}
