/*
 * Source-only annotation holding the two verification type strings, one for binding a phone and
 * one for verifying it.
 */
package com.mx.welvilor.cash.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VerifyType{
    /**
     * 绑定手机
     */
    String TYPE_BIND_PHONE = "bind_phone";

    /**
     * 验证手机
     */
    String TYPE_VERIFY_PHONE = "verify_phone";
}
