/*
 * Collects the endpoint URLs, headers, theme id, title, mcc limit and SMS whitelist for a bind
 * flow through a fluent Builder, and validates them once when build() runs. The built BindRequest
 * keeps a reference to that Builder rather than copying its fields, so every getter reads the
 * Builder's current values. Callers must set all four URLs before build(), and must set a nonzero
 * mcc whenever limitMcc is true.
 */
package com.torvitec.login.bind;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class BindRequest {
    /**
     * The one source of every value this request returns; it is the same object as the Builder
     * that created it, not a copy.
     */
    private Builder builder;

    public int getAccountKitTheme() {
        return builder.accountKitThemeId;
    }

    public String getBindUrl() {
        return builder.bindUrl;
    }

    public String getCheckUrl() {
        return builder.checkUrl;
    }

    /**
     * When headers is non-null this returns the Builder's own map, so edits by the caller change
     * it; otherwise a new empty map is returned on each call and is not stored.
     */
    public Map<String, String> getHeaders() {
        return builder.headers != null ? builder.headers : new HashMap<>();
    }

    public String getLoginUrl() {
        return builder.loginUrl;
    }

    public int getMcc() {
        return builder.mcc;
    }

    /**
     * Returned as given to the Builder, so it is null if smsWhitelist was never called.
     */
    public String[] getSMSWhitelist() {
        return builder.smsWhitelist;
    }

    public String getSmsUrl() {
        return builder.smsUrl;
    }

    public String getTitle() {
        return builder.title;
    }

    public boolean isLimitMcc() {
        return builder.limitMcc;
    }

    private BindRequest(Builder builder) {
        if (!URLUtil.isNetworkUrl(builder.checkUrl)) {
            throw new IllegalArgumentException("check url must be start with 'http' or 'https'");
        }
        if (!URLUtil.isNetworkUrl(builder.smsUrl)) {
            throw new IllegalArgumentException("sms url must be start with 'http' or 'https'");
        }
        if (!URLUtil.isNetworkUrl(builder.bindUrl)) {
            throw new IllegalArgumentException("bind url must be start with 'http' or 'https'");
        }
        if (!URLUtil.isNetworkUrl(builder.loginUrl)) {
            throw new IllegalArgumentException("login url must be start with 'http' or 'https'");
        }
        // mcc 0 is treated as unset, since an int field defaults to 0; limitMcc true with mcc 0
        // fails, while limitMcc false accepts any mcc, including 0.
        if (builder.limitMcc && builder.mcc == 0) {
            throw new IllegalArgumentException("limitMcc the mcc must be set");
        }
        this.builder = builder;
    }

    @Keep
    public static class Builder {
        private int accountKitThemeId;
        private String bindUrl;
        private String checkUrl;
        private Map<String, String> headers;
        private boolean limitMcc;
        private String loginUrl;
        private int mcc;
        private String smsUrl;
        private String[] smsWhitelist;
        private String title;

        public Builder accountKitTheme(int accountKitThemeId) {
            this.accountKitThemeId = accountKitThemeId;
            return this;
        }

        /**
         * The map is created even when the pair is rejected; a pair with a null or empty name or
         * value is dropped without error, and a repeated name replaces the earlier value.
         */
        public Builder addHeader(String name, String value) {
            if (headers == null)
                headers = new HashMap<>();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                headers.put(name, value);
            }
            return this;
        }

        /**
         * Each entry is filtered the same way as in addHeader, so entries with empty keys or
         * values are skipped and later keys overwrite earlier ones.
         */
        public Builder addHeaders(Map<String, String> headers) {
            if (this.headers == null)
                this.headers = new HashMap<>();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        this.headers.put(key, value);
                    }
                }
            }
            return this;
        }

        /**
         * Reads the array as name, value, name, value; an odd trailing name is paired with an
         * empty value and so skipped. For example {"A","1","B"} adds only A=1.
         */
        public Builder addHeaders(String[] array) {
            if (this.headers == null)
                this.headers = new HashMap<>();
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i += 2) {
                    String key = array[i];
                    String value = i + 1 < array.length ? array[i + 1] : "";
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        headers.put(key, value);
                    }
                }
            }
            return this;
        }

        public Builder bindUrl(String bindUrl) {
            this.bindUrl = bindUrl;
            return this;
        }

        /**
         * Can throw IllegalArgumentException from the checks in the BindRequest constructor.
         */
        public BindRequest build() {
            return new BindRequest(this);
        }

        public Builder checkUrl(String checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder limitMcc(boolean limitMcc) {
            this.limitMcc = limitMcc;
            return this;
        }

        public Builder loginUrl(String loginUrl) {
            this.loginUrl = loginUrl;
            return this;
        }

        public Builder mcc(int mcc) {
            this.mcc = mcc;
            return this;
        }

        public Builder smsUrl(String smsUrl) {
            this.smsUrl = smsUrl;
            return this;
        }

        public Builder smsWhitelist(String[] smsWhitelist) {
            this.smsWhitelist = smsWhitelist;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }
    }
}
