package com.torvitec.login.open;

import androidx.annotation.Keep;

/** login provider type */
@Keep
public enum LoginType {
  /**
   * Provider chosen on LoginRequest; build() rejects a request without one.
   */
  GOOGLE,
  FACEBOOK,
  PHONE
}
