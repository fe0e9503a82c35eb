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
}
