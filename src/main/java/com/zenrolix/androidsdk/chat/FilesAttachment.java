package com.zenrolix.androidsdk.chat;

/**
 * A message attachment that carries an array of files.
 */
public interface FilesAttachment extends MessageAttachment {
    AttachmentFile[] getFiles();
}
