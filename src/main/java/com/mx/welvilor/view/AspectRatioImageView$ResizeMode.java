/*
 * Marker annotation with no members, kept in source and javadoc but dropped from class files.
 */
package com.mx.welvilor.view;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface AspectRatioImageView$ResizeMode {
}
