/*
 * Typed by T, so handlers get the row's item without casting, unlike ItemClickListener.
 */
package com.mx.welvilor.listener;

/** Clicks on a row of a selectable list: the row, a long press, and its icon. */
public interface OnSelectItemClickListener<T> {
    void onItemClick(T item, int position);

    void onItemLongClick(T item, int position);

    void onItemIconClick(T item, int position);
}
