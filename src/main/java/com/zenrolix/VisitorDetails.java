/*
 * Gson-mapped visitor profile exposed through VisitorInfo. Its custom attributes can be read two
 * ways, as a fresh LinkedTreeMap copy or as the stored map itself, and the external id is looked
 * up in that map rather than stored in a field. Equality and hashing cover every field, while
 * toString leaves out authenticatedAttributes and adds the derived external id.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.visitor.VisitorInfo;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Objects;

public class VisitorDetails implements VisitorInfo {

    @com.google.gson.annotations.SerializedName("name")
    private String name;
    @com.google.gson.annotations.SerializedName("email")
    private String email;
    @com.google.gson.annotations.SerializedName("phone")
    private String phone;
    @com.google.gson.annotations.SerializedName("note")
    private String note;
    @com.google.gson.annotations.SerializedName("custom_attributes")
    private Map<String, String> customAttributes;
    @com.google.gson.annotations.SerializedName("generated_name")
    private String generatedName;
    /**
     * Boxed, so a missing banned field stays null rather than false.
     */
    @com.google.gson.annotations.SerializedName("banned")
    private Boolean banned;
    /**
     * Unlike the other fields, this one has no com.google.gson.annotations.SerializedName annotation. It still takes part in equals
     * and hashCode.
     */
    private AuthenticatedAttributes authenticatedAttributes;
    @com.google.gson.annotations.SerializedName("href")
    private String href;
    @com.google.gson.annotations.SerializedName("id")
    private String id;

    @Override
    public Boolean getBanned() {
        return banned;
    }

    /**
     * Returns a new copy on every call, empty when no attributes were set, so changes to the
     * result never reach this object; getCustomAttributesMap returns the stored map or null
     * instead.
     */
    @Override
    public LinkedTreeMap<String, String> getCustomAttributes() {
        LinkedTreeMap<String, String> customAttributeTreeMap = new LinkedTreeMap<>();
        if (customAttributes != null) {
            customAttributeTreeMap.putAll(customAttributes);
        }
        return customAttributeTreeMap;
    }

    @Override
    public Map<String, String> getCustomAttributesMap() {
        return customAttributes;
    }

    @Override
    public String getEmail() {
        return email;
    }

    /**
     * Derived from the external_id custom attribute; null when there are no attributes or that key
     * is absent, e.g. {external_id=abc} gives abc.
     */
    @Override
    public String getExternalId() {
        if (customAttributes != null){
            return customAttributes.get("external_id");
        }
        return null;
    }

    @Override
    public String getGeneratedName() {
        return generatedName;
    }

    @Override
    public String getHref() {
        return href;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    /**
     * Compares the raw customAttributes, so a null map and an empty map are unequal even though
     * getCustomAttributes returns an empty copy for both.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VisitorDetails that = (VisitorDetails) o;
        return Objects.equals(name, that.name)
                && Objects.equals(email, that.email)
                && Objects.equals(phone, that.phone)
                && Objects.equals(note, that.note)
                && Objects.equals(customAttributes, that.customAttributes)
                && Objects.equals(generatedName, that.generatedName)
                && Objects.equals(banned, that.banned)
                && Objects.equals(authenticatedAttributes, that.authenticatedAttributes)
                && Objects.equals(href, that.href)
                && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                name,
                email,
                phone,
                note,
                customAttributes,
                generatedName,
                banned,
                authenticatedAttributes,
                href,
                id
        );
    }

    /**
     * Prints externalId through getExternalId and leaves out authenticatedAttributes.
     */
    @Override
    public String toString() {
        return "VisitorInfo{" +
                "name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", note='" + note + '\'' +
                ", externalId='" + getExternalId() + '\'' +
                ", customAttributes=" + customAttributes +
                ", generatedName='" + generatedName + '\'' +
                ", banned=" + banned +
                ", href='" + href + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
