/*
 * Source-retained int constants 0 to 4 naming vertical placement options: centre, above, below and
 * the two alignments.
 */
package com.mx.welvilor.view.popup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface YGravity {
  int CENTER = 0;
  int ABOVE = 1;
  int BELOW = 2;
  int ALIGN_TOP = 3;
  int ALIGN_BOTTOM = 4;
}
