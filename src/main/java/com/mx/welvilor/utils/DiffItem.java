/*
 * A contract for list items that decide themselves whether another object is the same item.
 */
package com.mx.welvilor.utils;

/** An item that list diffing can compare with another; written for the beans that implement it. */
public interface DiffItem {
    boolean sameAs(Object other);
}
