/*
 * Integer privacy levels held as constants of an annotation that is kept only in source and
 * dropped at compile time.
 */
package com.mx.welvilor.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FeedViewPrivacy {
    int PRIVACY_UNSPECIFIED = -1;
    int PRIVACY_PUBLIC = 0;
    int PRIVACY_FRIENDS_ONLY = 1;
    int PRIVACY_PRIVATE = 2;
}
