package com.mx.lanlevio.uikit.base;

// 标题栏位置
public enum ITitleBarLayout$POSITION {
    LEFT,  // 左边
    MIDDLE,// 中间
    RIGHT, // 右边
}
