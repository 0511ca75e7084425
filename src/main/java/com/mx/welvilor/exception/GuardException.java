/*
 * A checked exception that only wraps a cause; its subclasses name the failed guard step in their
 * messages.
 */
package com.mx.welvilor.exception;

public class GuardException extends Exception {

    public GuardException(Throwable t) {
        super(t);
    }
}
