/*
 * Source-retained int constants 0 to 4 naming horizontal placement options: centre, left, right
 * and the two alignments.
 */
package com.mx.welvilor.view.popup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface XGravity {
  int CENTER = 0;
  int LEFT = 1;
  int RIGHT = 2;
  int ALIGN_LEFT = 3;
  int ALIGN_RIGHT = 4;
}
