/*
 * Pairs each of the two skin themes with a name suffix and a style number. getFullSuffix puts two
 * underscores before the suffix, giving "__dark" for DARK.
 */
package com.torvonex.skin;

public enum  SkinTheme {
    LIGHT("light",0), DARK("dark",1);
    private String suffix;
    private int style;

    private SkinTheme(String suffix,int style) {
        this.suffix = suffix;
        this.style = style;
    }

    public String getFullSuffix() {
        return "__" + suffix;
    }

    public int getStyle() {
        return style;
    }

    public String getSuffix() {
        return suffix;
    }

}
