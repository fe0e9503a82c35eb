// Stand-in for the secure-vault library's checked exception (not served): a plain exception.
package com.intuit.security;

public class SecureVaultException extends Exception {

    private static final long serialVersionUID = 1L;

    public SecureVaultException(final String message) {
        super(message);
    }
}
