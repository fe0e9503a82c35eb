package com.zenrolix.androidsdk.chat;

/**
 * A file attached to a chat message: its id, name, content type, size and whether it was deleted.
 */
public interface AttachmentFile {
    String getId();

    String getName();

    String getContentType();

    long getSize();

    boolean isDeleted();
}
