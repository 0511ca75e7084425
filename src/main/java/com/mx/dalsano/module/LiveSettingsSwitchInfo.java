/*
 * Settings item for an on/off switch, adding a key, a default value and a sub-check mode to the
 * title and description. It is built either through the chained constructors or through
 * newBuilder, and the two paths give different defaults.
 */
package com.mx.dalsano.module;

/**
 * 主播设置项可点击切换为true、false的Item的配置类
 *
 */
public class LiveSettingsSwitchInfo extends LiveConfigBaseInfo {

    public String key;

    public boolean defaultValue;

    /**
     * Sub-check modes; subCheck starts at SUB_CHECK_DEFAULT (0) unless it is set.
     */
    public static final int SUB_CHECK_DEFAULT = 0;
    public static final int SUB_CHECK_ONE = 1;
    private int subCheck = SUB_CHECK_DEFAULT;

    public int getSubCheck() {
        return subCheck;
    }

    public void setSubCheck(int subCheck) {
        this.subCheck = subCheck;
    }

    /**
     * Constructor chain: (key, title) adds desc "", which in turn adds defaultValue true. So new
     * LiveSettingsSwitchInfo("k", "t") has desc "" and defaultValue true.
     */
    public LiveSettingsSwitchInfo(String key, String title) {
        this(key, title, "");
    }

    public LiveSettingsSwitchInfo(String key, String title, String desc) {
        this(key, title, desc, true);
    }

    public LiveSettingsSwitchInfo(String key, String title, String desc, boolean defaultValue) {
        super(title, desc);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    private LiveSettingsSwitchInfo(Builder builder) {
        super(builder.title, builder.desc);
        title = builder.title;
        desc = builder.desc;
        key = builder.key;
        defaultValue = builder.defaultValue;
        setSubCheck(builder.subCheck);
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * Obtainable only through newBuilder, since its constructor is private. defaultValue starts
     * true and subCheck starts at 0, matching the constructors. desc starts null rather than "",
     * so a builder without withDesc yields a null description.
     */
    public static final class Builder {
        private String title;
        private String desc;
        private String key;
        private boolean defaultValue = true;
        private int subCheck;

        private Builder() {
        }

        public Builder withTitle(String val) {
            title = val;
            return this;
        }

        public Builder withDesc(String val) {
            desc = val;
            return this;
        }

        public Builder withKey(String val) {
            key = val;
            return this;
        }

        public Builder withDefaultValue(boolean val) {
            defaultValue = val;
            return this;
        }

        public Builder withSubCheck(int val) {
            subCheck = val;
            return this;
        }

        public LiveSettingsSwitchInfo build() {
            return new LiveSettingsSwitchInfo(this);
        }
    }
}
