/*
 * Source-retained string constants giving the role values host and audience for a comment.
 */
package com.mx.dalsano.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LiveTrackParams$LiveCommentType {
    String ROLE_HOST = "host";
    String ROLE_AUDIENCE = "audience";
}
