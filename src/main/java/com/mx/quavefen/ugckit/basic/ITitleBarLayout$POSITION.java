package com.mx.quavefen.ugckit.basic;

/**
 * The side of the title bar on which a title or button is placed.
 */
public enum ITitleBarLayout$POSITION {
    LEFT,  // 左边
    MIDDLE,  //中间
    RIGHT,  //右边
}
