/*
 * Returns the first argument unless it is null, else the second; if both are null it throws
 * NullPointerException with message "defaultObj".
 */
package com.zenrolix;

import java.util.Objects;

public final class ObjectDefaults {

    public static <T> T firstNonNull(T first, T second) {
        if (first != null) {
            return first;
        }
        Objects.requireNonNull(second, "defaultObj");
        return second;
    }
}
