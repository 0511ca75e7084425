/*
 * A GuardException for a failed decrypt, whose message puts "Decrypt exception; " before the
 * cause's text.
 */
package com.mx.welvilor.exception;

public class DecryptException extends GuardException {

    public DecryptException(Throwable t) {
        super(t);
    }

    @Override
    public String getMessage() {
        // Throwable's cause constructor sets the message to cause.toString(), so an
        // IOException("x") cause gives "Decrypt exception; java.io.IOException: x".
        return "Decrypt exception; " + super.getMessage();
    }
}
