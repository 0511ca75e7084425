package com.mx.welvilor.listener;

/**
 * Ordinals follow declaration order: EXPANDED 0, COLLAPSED 1, IDLE 2.
 */
public enum AppBarStateChangeListener$State {
    EXPANDED,   //完全展开
    COLLAPSED,  //完全折叠
    IDLE        //中间状态
}
