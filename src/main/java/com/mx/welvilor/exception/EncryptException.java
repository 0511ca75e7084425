/*
 * A GuardException for a failed encrypt, whose message puts "Encrypt exception; " before the
 * cause's text.
 */
package com.mx.welvilor.exception;

public class EncryptException extends GuardException {

    public EncryptException(Throwable t) {
        super(t);
    }

    @Override
    public String getMessage() {
        // With a null cause the inherited message is null, so this returns "Encrypt exception;
        // null".
        return "Encrypt exception; " + super.getMessage();
    }
}
