/*
 * Int constants 1 to 5 for follow relationship states; the annotation is dropped after
 * compilation.
 */
package com.mx.welvilor.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FollowState {
    int UN_FOLLOWED = 1;
    int FOLLOWING = 2;
    int BE_FOLLOWED = 3;
    int MUTUAL_FOLLOWED = 4;
    int REQUESTING = 5;
}
