/*
 * Base settings item holding a title and a description. The one-argument constructor sets the
 * description to an empty string.
 */
package com.mx.dalsano.module;

/**
 * 主播设置项的配置类的基类
 *
 */
public class LiveConfigBaseInfo {
    public String title;
    public String desc;

    public LiveConfigBaseInfo(String title) {
        this(title, "");
    }

    public LiveConfigBaseInfo(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }
}
