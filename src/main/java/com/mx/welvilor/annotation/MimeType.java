/*
 * Source-only MIME wildcard constants; @StringDef lets lint restrict annotated String values to
 * these four patterns.
 */
package com.mx.welvilor.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        MimeType.VIDEO,
        MimeType.IMAGE,
        MimeType.TEXT,
        MimeType.ALL
})
public @interface MimeType {
    String VIDEO = "video/*";
    String IMAGE = "image/*";
    String TEXT  = "text/*";
    String ALL   = "*/*";
}
