/*
 * Source-only int codes for the sign-in method, where -1 means no login.
 */
package com.mx.welvilor.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
    int GOOGLE = 0;
    int FACEBOOK = 1;
    int PHONE = 2;

    int NONE = -1;
}
