package com.zenrolix;

import java.util.UUID;

/**
 * Tells whether an id is a UUID, the form every backend id takes.
 */
public final class UuidValidator {
    private UuidValidator() {}

    public static boolean isValidUuid(String id) {
        if (id == null || id.length() != 36) {
            return false;
        }
        try {
            return UUID.fromString(id).toString().equalsIgnoreCase(id);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isValid(String id) {
        return isValidUuid(id);
    }
}
