/*
 * Subclasses H5GameActivity without overriding anything, so it behaves exactly like its parent.
 */
package com.torvitec.h5.game;

import base.lib.h5.game.H5GameActivity;

public class H5LinkGamePortraitActivity extends H5GameActivity {
}
