/*
 * Carries the settings for one login call, gathered through a fluent Builder and checked once when
 * build() runs. Setters store values on the builder and return it, so calls chain in any order.
 * build() passes the builder to the private constructor, which throws IllegalArgumentException on
 * a bad URL, a missing login type, or a required mcc left at zero. The request then keeps that
 * builder itself and every getter reads straight from it, so setter calls made on the same builder
 * after build() change what the built request returns.
 */
package com.torvitec.login.open;

import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class LoginRequest {
  private Builder builder;

  @SuppressWarnings("unused")
  private LoginRequest(Builder builder) {
    if (!URLUtil.isNetworkUrl(builder.smsUrl)) {
      throw new IllegalArgumentException("sms url must be start with 'http' or 'https'");
    }
    if (!URLUtil.isNetworkUrl(builder.loginUrl)) {
      throw new IllegalArgumentException("login url must be start with 'http' or 'https'");
    }
    if (builder.loginType == null) {
      throw new IllegalArgumentException("login type must be set");
    }
    // mcc defaults to 0 when unset, so limitMcc(true) without a call to mcc(...) is rejected; with
    // limitMcc false any mcc, zero included, passes.
    if (builder.limitMcc && builder.mcc == 0) {
      throw new IllegalArgumentException("limitMcc the mcc must be set");
    }
    this.builder = builder;
  }

  @SuppressWarnings("unused")
  public LoginType getLoginType() {
    return builder.loginType;
  }

  @SuppressWarnings("unused")
  public String getLoginUrl() {
    return builder.loginUrl;
  }

  @SuppressWarnings("unused")
  public int getAccountKitTheme() {
    return builder.accountKitThemeId;
  }

  @SuppressWarnings("unused")
  public boolean isLimitMcc() {
    return builder.limitMcc;
  }

  @SuppressWarnings("unused")
  public int getMcc() {
    return builder.mcc;
  }

  @SuppressWarnings("unused")
  public String[] getSMSWhitelist() {
    return builder.smsWhitelist;
  }

  @SuppressWarnings("unused")
  public String getSmsUrl() {
    return builder.smsUrl;
  }

  @SuppressWarnings("unused")
  public Map<String, String> getHeaders() {
    // headers stays null until some addHeader or addHeaders call; the fallback map is new on each
    // call, so entries put into it are not kept.
    return builder.headers != null ? builder.headers : new HashMap<>();
  }

  @Keep
  public static class Builder {
    private LoginType loginType;
    private int accountKitThemeId;
    private String smsUrl;
    private String loginUrl;
    private String[] smsWhitelist;
    private int mcc;
    private boolean limitMcc;
    private Map<String, String> headers;

    @SuppressWarnings("unused")
    public Builder loginType(LoginType loginType) {
      this.loginType = loginType;
      return this;
    }

    @SuppressWarnings("unused")
    public Builder accountKitTheme(int themeId) {
      this.accountKitThemeId = themeId;
      return this;
    }

    @SuppressWarnings("unused")
    public Builder smsUrl(String smsUrl) {
      this.smsUrl = smsUrl;
      return this;
    }

    @SuppressWarnings("unused")
    public Builder loginUrl(String loginUrl) {
      this.loginUrl = loginUrl;
      return this;
    }

    @SuppressWarnings("unused")
    public Builder smsWhitelist(String[] smsWhitelist) {
      this.smsWhitelist = smsWhitelist;
      return this;
    }

    @SuppressWarnings("unused")
    public Builder limitMcc(boolean flag) {
      this.limitMcc = flag;
      return this;
    }

    @SuppressWarnings("unused")
    public Builder mcc(int mcc) {
      this.mcc = mcc;
      return this;
    }

    /**
     * Copies only entries whose key and value are both non-empty; a key already present is
     * overwritten, and a null or empty map still creates the header map.
     */
    @SuppressWarnings("unused")
    public Builder addHeaders(Map<String, String> map) {
      if (headers == null) {
        headers = new HashMap<>();
      }
      if (map != null && !map.isEmpty()) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
          String key = entry.getKey();
          String value = entry.getValue();
          if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.headers.put(key, value);
          }
        }
      }
      return this;
    }

    @SuppressWarnings("unused")
    public Builder addHeaders(String[] map) {
      if (headers == null) {
        headers = new HashMap<>();
      }
      if (map != null && map.length > 0) {
        String value;
        // Reads the array as key, value pairs; a trailing key with no value gets "" and is
        // dropped, so {"a","1","b"} adds only a=1.
        for (int index = 0; index < map.length; index += 2) {
          String key = map[index];
          int next = index + 1;
          if (next < map.length) {
            value = map[next];
          } else {
            value = "";
          }
          if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.headers.put(key, value);
          }
        }
      }
      return this;
    }

    @SuppressWarnings("unused")
    public Builder addHeader(String key, String value) {
      if (headers == null) {
        headers = new HashMap<>();
      }
      if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
        headers.put(key, value);
      }
      return this;
    }

    @SuppressWarnings("unused")
    public LoginRequest build() {
      return new LoginRequest(this);
    }
  }
}
