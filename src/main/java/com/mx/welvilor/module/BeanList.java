/*
 * Contract for paged models: list() returns the items of one response, and nextUrl() returns a
 * value that the shown implementations take from their next field.
 */
package com.mx.welvilor.module;

import java.util.List;

public interface BeanList<T> {
    List<T> list();

    String nextUrl();
}
