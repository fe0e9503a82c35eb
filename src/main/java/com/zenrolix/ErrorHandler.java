package com.zenrolix;

import com.zenrolix.androidsdk.GliaException;

/**
 * Turns an error response (its body and HTTP status) into a GliaException, or null when it does
 * not handle that status.
 */
public interface ErrorHandler {
    GliaException createException(String body, int status);
}
