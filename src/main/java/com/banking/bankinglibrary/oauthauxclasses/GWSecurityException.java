/*
 * Checked exception for gateway session security failures, with two shared preset instances for
 * invalid-session and null-signature-method cases, plus constructors wrapping a cause or carrying
 * a message.
 */
package com.banking.bankinglibrary.oauthauxclasses;

public class GWSecurityException
    extends Exception {

    private static final long serialVersionUID = 1L;

    public static final GWSecurityException INVALID_SESSION =
        new GWSecurityException("Service Invocation Failed - Invalid Session");

    public static final GWSecurityException NULL_SIGNATURE_METHOD =
        new GWSecurityException("Found session with invalid signature method - null.");

    public GWSecurityException(final Throwable cause) {
        initCause(cause);
    }

    public GWSecurityException(final String message) {
        super(message);
    }
}
