/*
 * Settings item that adds a changed flag to the inherited title and description. The two-argument
 * constructor uses an empty description.
 */
package com.mx.dalsano.module;

/**
 * 主播设置项的配置类
 *
 */
public class LiveSettingsEditInfo extends LiveConfigBaseInfo {

    public boolean changed;

    public LiveSettingsEditInfo(String title, boolean changed) {
        this(title, "", changed);
    }

    public LiveSettingsEditInfo(String title, String desc, boolean changed) {
        super(title, desc);
        this.changed = changed;
    }
}
