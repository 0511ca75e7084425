/*
 * A single-method callback that passes one result of type T.
 */
package com.mx.quavefen.ugckit.utils;

/** Hands one value back to the caller. */
public interface ValueCallback<T> {
    void onCallback(T value);
}
