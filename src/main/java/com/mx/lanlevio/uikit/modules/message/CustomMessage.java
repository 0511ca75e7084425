/*
 * A generic holder that pairs a command string with a typed data payload.
 */
package com.mx.lanlevio.uikit.modules.message;

public class CustomMessage<T> {

    public String cmd;

    public T data;

}
