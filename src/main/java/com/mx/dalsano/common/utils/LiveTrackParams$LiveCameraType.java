/*
 * Source-retained string constants giving the values for the back and front camera.
 */
package com.mx.dalsano.common.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LiveTrackParams$LiveCameraType {
    String BACK = "back";
    String FRONT = "front";
}
