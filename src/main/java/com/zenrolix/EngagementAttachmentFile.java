/*
 * Adapts an EngagementFile to the AttachmentFile interface. The constructor copies only the file
 * id and fills every other field with a fixed placeholder. The annotations give the JSON keys used
 * when Gson serializes or reads the object, and toString prints all six fields.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.AttachmentFile;
import com.zenrolix.androidsdk.engagement.EngagementFile;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is final, so an instance built from an EngagementFile keeps its placeholders for its
 * whole life.
 */
public class EngagementAttachmentFile implements AttachmentFile {
    @SerializedName("id")
    private final String id;
    @SerializedName("size")
    private final long size;
    @SerializedName("content_type")
    private final String contentType;
    @SerializedName("deleted")
    private final boolean deleted;
    @SerializedName("name")
    private final String name;
    @SerializedName("url")
    private final String url;

    /**
     * A null argument fails here with a NullPointerException, before any field is set.
     */
    public EngagementAttachmentFile(EngagementFile engagementFile) {
        if (engagementFile == null) {
            throw new NullPointerException("Engagement file can't be null");
        }
        this.id = engagementFile.getId();
        // -1 stands for a size that is not known, since no size is copied from the engagement
        // file.
        this.size = -1;
        // Content type, name and url stay null, so getContentType, getName and getUrl always
        // return null for objects built by this constructor.
        this.contentType = null;
        this.deleted = false;
        this.name = null;
        this.url = null;
    }

    /**
     * Not part of AttachmentFile, unlike the other getters, so callers need this concrete type to
     * reach it.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String getContentType() {
        return contentType;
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
    public long getSize() {
        return size;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Gets the {@link AttachmentFile} instance as a String.
     *
     * @return String representation of the {@link AttachmentFile} instance
     */
    @Override
    public String toString() {
        // Nulls print as text. A file with id "a" gives AttachmentFile{id='a', size=-1,
        // contentType='null', isDeleted=false, name='null', url='null'}.
        return "AttachmentFile{" +
                "id='" + id + '\'' +
                ", size=" + size +
                ", contentType='" + contentType + '\'' +
                ", isDeleted=" + deleted +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
