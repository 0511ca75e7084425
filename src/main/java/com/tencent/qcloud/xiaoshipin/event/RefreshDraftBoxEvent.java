package com.tencent.qcloud.xiaoshipin.event;

import com.mx.welvilor.l.c;
import com.mx.welvilor.l.d_2;

/**
 * Draft-box refresh event; a() hands this instance to c.a, whose behaviour is not shown here.
 */
public class RefreshDraftBoxEvent implements d_2 {
    @Override
    public void a() {
        c.a(this);
    }
}
