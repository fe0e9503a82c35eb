/*
 * Read-only view of a visitor's profile; custom attributes come from two getters, both typed as
 * String maps.
 */
package com.zenrolix.androidsdk.visitor;

import java.util.Map;

public interface VisitorInfo {
    String getId();

    String getName();

    String getEmail();

    String getPhone();

    String getNote();

    String getExternalId();

    String getGeneratedName();

    String getHref();

    Boolean getBanned();

    Map<String, String> getCustomAttributes();

    Map<String, String> getCustomAttributesMap();
}
