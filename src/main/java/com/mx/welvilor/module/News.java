/*
 * Gson fills status from the following-news answer; it stays 0 when the field is absent.
 */
package com.mx.welvilor.module;

/** News of the people the user follows: [status] above 0 when there is some. */
public class News {
    public int status;
}
