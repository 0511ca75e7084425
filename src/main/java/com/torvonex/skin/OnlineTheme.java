/*
 * Holds source-retained string constants naming the dark and default online themes.
 */
package com.torvonex.skin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention no annotation survives compilation; the interface only carries its
 * constants.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface OnlineTheme {
    String THEME_DARK = "dark_navy2";
    String THEME_DEFAULT = "";
}
