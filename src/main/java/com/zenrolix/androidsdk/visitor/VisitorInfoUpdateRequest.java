/*
 * Describes a partial update of the visitor's details, built with Builder, whose build hands the
 * collected values to VisitorInfoUpdate. The enums say whether a note replaces the old one or is
 * appended to it, and whether custom attributes replace or merge. Gson writes both enums by their
 * lowercase @SerializedName. Fields never set stay null, and VisitorInfoSerializer skips null
 * fields.
 */
package com.zenrolix.androidsdk.visitor;

import com.google.gson.annotations.SerializedName;
import com.zenrolix.VisitorInfoUpdate;

import java.util.Map;

public interface VisitorInfoUpdateRequest {
    String getName();

    String getEmail();

    String getPhone();

    String getNote();

    String getExternalId();

    NoteUpdateMethod getNoteUpdateMethod();

    Map<String, String> getCustomAttributes();

    Map<String, String> getCustomAttributesMap();

    CustomAttributesUpdateMethod getCustomAttrsUpdateMethod();

    enum NoteUpdateMethod {
        @SerializedName("replace")
        REPLACE,
        @SerializedName("append")
        APPEND
    }

    enum CustomAttributesUpdateMethod {
        @SerializedName("replace")
        REPLACE,
        @SerializedName("merge")
        MERGE
    }

    /**
     * Every setter accepts null, returns this for chaining and overwrites any earlier value;
     * nothing is checked before build.
     */
    class Builder {
        private String name;
        private String email;
        private String phone;
        private String note;
        private NoteUpdateMethod noteUpdateMethod;
        private Map<String, String> customAttributes;
        private CustomAttributesUpdateMethod customAttributesUpdateMethod;

        public Builder setName(String name) { this.name = name; return this; }

        public Builder setEmail(String email) { this.email = email; return this; }

        public Builder setPhone(String phone) { this.phone = phone; return this; }

        public Builder setNote(String note) { this.note = note; return this; }

        public Builder setNoteUpdateMethod(NoteUpdateMethod method) { this.noteUpdateMethod = method; return this; }

        /**
         * Stores the caller's map itself, not a copy, so changes made to it before build are still
         * seen.
         */
        public Builder setCustomAttributes(Map<String, String> attributes) { this.customAttributes = attributes; return this; }

        public Builder setCustomAttrsUpdateMethod(CustomAttributesUpdateMethod method) { this.customAttributesUpdateMethod = method; return this; }

        public VisitorInfoUpdateRequest build() {
            return new VisitorInfoUpdate(name, email, phone, note, noteUpdateMethod, customAttributes, customAttributesUpdateMethod);
        }
    }
}
