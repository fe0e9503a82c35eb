/*
 * A files chat attachment: it holds the files array under the JSON name files and passes type
 * FILES to the base class.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.AttachmentFile;
import com.zenrolix.androidsdk.chat.FilesAttachment;
import com.zenrolix.androidsdk.chat.MessageAttachment;

import java.util.Arrays;

public class FilesMessageAttachment extends MessageAttachmentImpl implements FilesAttachment {
    @com.google.gson.annotations.SerializedName("files")
    private final EngagementAttachmentFile[] files;

    public FilesMessageAttachment(EngagementAttachmentFile[] files) {
        super(MessageAttachment.Type.FILES);
        this.files = files;
    }

    @Override
    public AttachmentFile[] getFiles() {
        // Returns the stored array itself, so a caller's changes to it show through.
        return files;
    }

    @Override
    public String toString() {
        return "FilesAttachment{" +
                "files=" + Arrays.toString(files) +
                "'type=" + getType() +
                "'} ";
    }
}
