/*
 * Holds the sidebar's 27 entries as one static array; the private constructor keeps the class from
 * being instantiated.
 */
package com.mx.welvilor.view;

/** The index letters of {@link SideBarView}: A to Z, then '#'. Written for its users. */
public final class SideBarLetters {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private SideBarLetters() {
    }
}
