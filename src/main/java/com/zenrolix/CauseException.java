/*
 * A checked exception that carries an SDK GliaException built from a message and a cause. The
 * no-argument super constructor leaves this exception's own getMessage() null; the text lives in
 * sdkException.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

public class CauseException extends Exception {
    /**
     * Public and final: the wrapped exception callers are expected to unwrap and report.
     */
    public final GliaException sdkException;

    public CauseException(String message, GliaException.Cause cause) {
        this.sdkException = new GliaException(message, cause);
    }
}
