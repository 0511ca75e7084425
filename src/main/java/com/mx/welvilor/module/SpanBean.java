/*
 * Immutable holder: all three strings are stored as given, with no check that key occurs in desc
 * or that color parses.
 */
package com.mx.welvilor.module;

/** A highlighted part of a dialog message: [key] inside [desc], drawn in [color] (#rrggbb). */
public class SpanBean {
    public final String key;
    public final String desc;
    public final String color;

    public SpanBean(String key, String desc, String color) {
        this.key = key;
        this.desc = desc;
        this.color = color;
    }
}
