/*
 * Source-only int constants picking a contact origin: phone contacts or Facebook.
 */
package com.mx.welvilor.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FriendConst$ConstactType {
    int CONSTACTS = 0;
    int FACEBOOK = 1;
}
