/*
 * Generic envelope that pairs a payload and an action code, with version "1.0.0" and type 1024
 * preset.
 */
package com.mx.dalsano.module;

public class CommonC2C<T> {
    public String version = "1.0.0";
    public int type = 1024;
    public int action;
    public T data;

    public CommonC2C(T data, int action) {
        this.data = data;
        this.action = action;
    }
}
