/*
 * Source-retained string constants for where a viewer enters a live room from; LIVE_ANCHOR's value
 * is just "live", so compare against the constant.
 */
package com.mx.dalsano.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LiveTrackParams$LiveSourceType {
    /**
     * 正常列表进入
     */
    String LIVE_LIST = "liveList";
    /**
     * 其他主播直播结束进入直播间
     */
    String LIVE_ANCHOR = "live";
    /**
     * 转播结束、主动结束、超过等待时间自动结束，这三种都写这个值
     */
    String LIVE_ENDED = "liveEnded";
    /**
     * 从常驻入口进入
     */
    String HOME_ICON = "homeIcon";
}
