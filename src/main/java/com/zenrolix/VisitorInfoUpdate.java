/*
 * Gson body describing a visitor profile update: new name, email, phone and note, how the note and
 * the custom attributes are to be applied, and the attributes themselves. Readers get either a
 * fresh LinkedTreeMap copy of the attributes or the stored map, and the external id is looked up
 * in that map. equals and hashCode compare all seven values through their getters.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Objects;

public class VisitorInfoUpdate implements VisitorInfoUpdateRequest {
    @com.google.gson.annotations.SerializedName("name")
    private final String name;
    @com.google.gson.annotations.SerializedName("email")
    private final String email;
    @com.google.gson.annotations.SerializedName("phone")
    private final String phone;
    @com.google.gson.annotations.SerializedName("note")
    private final String note;
    @com.google.gson.annotations.SerializedName("note_update_method")
    private final VisitorInfoUpdateRequest.NoteUpdateMethod noteUpdateMethod;
    @com.google.gson.annotations.SerializedName("custom_attributes_update_method")
    private final VisitorInfoUpdateRequest.CustomAttributesUpdateMethod customAttrsUpdateMethod;
    @com.google.gson.annotations.SerializedName("custom_attributes")
    private final Map<String, String> customAttributes;

    /**
     * The attribute map comes before its update method here, the reverse of the field order, so
     * callers must pass them in this order. The map is kept by reference, so later changes by the
     * caller show through getCustomAttributesMap.
     */
    public VisitorInfoUpdate(
            String name,
            String email,
            String phone,
            String note,
            NoteUpdateMethod noteUpdateMethod,
            Map<String, String> customAttrs,
            CustomAttributesUpdateMethod customAttrsUpdateMethod
    ) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.note = note;
        this.noteUpdateMethod = noteUpdateMethod;
        this.customAttrsUpdateMethod = customAttrsUpdateMethod;
        this.customAttributes = customAttrs;
    }

    /**
     * Copies on every call and returns an empty map when no attributes were given.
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
    public CustomAttributesUpdateMethod getCustomAttrsUpdateMethod() {
        return customAttrsUpdateMethod;
    }

    @Override
    public String getEmail() {
        return email;
    }

    /**
     * Reads the external_id entry; null without a map or without that key.
     */
    @Override
    public String getExternalId() {
        if (customAttributes != null){
            return customAttributes.get("external_id");
        }
        return null;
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
    public NoteUpdateMethod getNoteUpdateMethod() {
        return noteUpdateMethod;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    /**
     * Uses getCustomAttributesMap, so a null map and an empty map make two otherwise equal updates
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VisitorInfoUpdate that = (VisitorInfoUpdate) o;
        return Objects.equals(getName(), that.getName()) &&
                Objects.equals(getEmail(), that.getEmail()) &&
                Objects.equals(getPhone(), that.getPhone()) &&
                Objects.equals(getNote(), that.getNote()) &&
                Objects.equals(getNoteUpdateMethod(), that.getNoteUpdateMethod()) &&
                Objects.equals(getCustomAttrsUpdateMethod(), that.getCustomAttrsUpdateMethod()) &&
                Objects.equals(getCustomAttributesMap(), that.getCustomAttributesMap());
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                getName(),
                getEmail(),
                getPhone(),
                getNote(),
                getNoteUpdateMethod(),
                getCustomAttrsUpdateMethod(),
                getCustomAttributesMap()
        );
    }
}
