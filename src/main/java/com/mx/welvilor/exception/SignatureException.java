/*
 * A GuardException for failed signature verification, whose message puts "Verify signature
 * exception; " before the cause's text.
 */
package com.mx.welvilor.exception;

public class SignatureException extends GuardException {

    public SignatureException(Throwable t) {
        super(t);
    }

    @Override
    public String getMessage() {
        // The inherited message is the cause's toString(), or null if no cause was given.
        return "Verify signature exception; " + super.getMessage();
    }
}
