/*
 * Gson model holding one ticket id; it equals another only if that object is of exactly the same
 * class and has an equal id, and two null ids count as equal.
 */
package com.zenrolix;

import java.util.Objects;

public class TicketIdentifier {
    @com.google.gson.annotations.SerializedName("id")
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TicketIdentifier that = (TicketIdentifier) o;
        return Objects.equals(identifier, that.identifier);
    }
}
