/*
 * Generic single-method callback whose type each user chooses.
 */
package com.tencent.qcloud.ugckit.utils;

/** Hands a value back to whoever asked for it. */
public interface IResponseListener<T> {
    void onResponse(T value);
}
