/*
 * Base for error handlers that turn a numeric code into a GliaException; subclasses only map codes
 * to causes.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

public abstract class ExceptionFactory implements ErrorHandler {
	
    public abstract GliaException.Cause causeForCode(int code);
    
    @Override
    public final GliaException createException(String message, int code) {
        GliaException.Cause cause = causeForCode(code);
        // A code with no mapped cause yields null, not an exception with a default cause.
        if (cause == null) return null;
        return new GliaException(message, cause);
    }
}
