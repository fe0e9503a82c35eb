/*
 * Decides whether a dot-separated token's second segment, Base64-decoded and parsed as JSON,
 * grants the "visitors:create" scope. The steps run as one Optional chain: a null token, fewer
 * than two segments, a missing "roles" or "scope" key, or an empty roles array each end in false.
 * Only the first role's scope array is consulted, while bad Base64, non-object JSON or non-array
 * values throw instead.
 */
package com.zenrolix;

import android.util.Base64;

import java.util.Optional;

public final class VisitorScopeChecker {
    private static Optional<String[]> splitToSegments(String token) {
        return Optional.ofNullable(token).map(VisitorScopeChecker::splitOnDots);
    }

    private static String[] splitOnDots(String value) {
        // String.split drops trailing empty strings, so "a." yields a single segment and fails the
        // two-segment check.
        return value.split("\\.");
    }

    private static boolean hasMultipleSegments(String[] segments) {
        return segments.length > 1;
    }

    private static String getSecondSegment(String[] segments) {
        return segments[1];
    }

    private static String decodeBase64(String value) {
        // The decoded bytes become a String using the platform default charset.
        return new String(Base64.decode(value, Base64.DEFAULT));
    }

    // Base64-decodes the second dot-separated segment of the token
    private static Optional<String> findDecodedSegment(String token) {
        return splitToSegments(token)
                .filter(VisitorScopeChecker::hasMultipleSegments)
                .map(VisitorScopeChecker::getSecondSegment)
                .map(VisitorScopeChecker::decodeBase64);
    }

    private static com.google.gson.JsonObject parseJsonElement(String decoded) {
        // Throws if the text is not valid JSON or not a JSON object.
        return com.google.gson.JsonParser.parseString(decoded).getAsJsonObject();
    }

    private static com.google.gson.JsonElement getRoles(com.google.gson.JsonObject json) {
        // An absent key gives null, which Optional.map turns into empty, ending in false.
        return json.get("roles");
    }

    private static com.google.gson.JsonArray getRolesArray(com.google.gson.JsonElement element) {
        return element.getAsJsonArray();
    }

    private static boolean hasEntries(com.google.gson.JsonArray array) {
        // Filtering out an empty roles array keeps get(0) from being called on it.
        return array.size() > 0;
    }

    private static com.google.gson.JsonElement getFirstElement(com.google.gson.JsonArray array) {
        return array.get(0);
    }

    private static com.google.gson.JsonObject getFirstObject(com.google.gson.JsonElement element) {
        return element.getAsJsonObject();
    }

    private static com.google.gson.JsonElement getScope(com.google.gson.JsonObject json) {
        return json.get("scope");
    }

    private static com.google.gson.JsonArray getScopeArray(com.google.gson.JsonElement element) {
        return element.getAsJsonArray();
    }

    private static Optional<com.google.gson.JsonArray> findScopeElements(String token) {
        return findDecodedSegment(token)
                .map(VisitorScopeChecker::parseJsonElement)
                .map(VisitorScopeChecker::getRoles)
                .map(VisitorScopeChecker::getRolesArray)
                .filter(VisitorScopeChecker::hasEntries)
                .map(VisitorScopeChecker::getFirstElement)
                .map(VisitorScopeChecker::getFirstObject)
                .map(VisitorScopeChecker::getScope)
                .map(VisitorScopeChecker::getScopeArray);
    }

    private static boolean containsVisitorCreate(com.google.gson.JsonArray array) {
        // JsonArray.contains uses element equality, so only that exact string entry counts, not a
        // nested or differently typed value.
        return array.contains(new com.google.gson.JsonPrimitive("visitors:create"));
    }

    public static boolean isVisitorCreateAllowed(String token) {
        return findScopeElements(token)
                .filter(VisitorScopeChecker::containsVisitorCreate)
                .isPresent();
    }
}
