/*
 * Source-retained string constants for the five ways a live session ends, as their comments
 * describe; FAILED_END's value starts with a capital letter, unlike the others.
 */
package com.mx.dalsano.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LiveTrackParams$LiveEndType {
    /**
     * 主播留在直播中等待直播结束
     */
    String EXIT_END = "exitEnd";
    /**
     * 主播主动点击直播结束，退回首页
     */
    String ACTIVE_END = "activeEnd";
    /**
     * 超过最大等待时间，系统结束
     */
    String TIMEOUT_END = "timeoutEnd";
    /**
     * 主播违规，直播间被封查
     */
    String BLOCK_END = "blockEnd";
    /**
     * 直播异常失败,服务器关闭流
     */
    String FAILED_END = "FailedEnd";
}
