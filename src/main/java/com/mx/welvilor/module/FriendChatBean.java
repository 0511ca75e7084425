/*
 * A class with no fields or behavior of its own.
 */
package com.mx.welvilor.module;

public class FriendChatBean {
}
