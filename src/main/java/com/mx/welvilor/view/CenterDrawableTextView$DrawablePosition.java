/*
 * Package-private enum of drawable positions, including none and both sides.
 */
package com.mx.welvilor.view;

enum CenterDrawableTextView$DrawablePosition {
    NONE,
    LEFT_AND_RIGHT,
    LEFT,
    RIGHT
}
