/*
 * Lets a list item report the single index letter it is filed under.
 */
package com.mx.welvilor.view;

/** A list item filed under one index letter of {@link SideBarView}. Written for its users. */
public interface LetterItem {
    char letter();
}
