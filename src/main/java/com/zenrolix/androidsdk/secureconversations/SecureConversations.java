/*
 * Asynchronous secure-conversation operations, each reporting through a RequestCallback. They
 * cover uploading a file from a File or a content Uri, fetching the transcript or a file's stream,
 * reading the unread count, marking messages read, and sending a message payload to the given
 * queue ids.
 */
package com.zenrolix.androidsdk.secureconversations;

import android.net.Uri;

import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.chat.ChatMessage;
import com.zenrolix.androidsdk.chat.SendMessagePayload;
import com.zenrolix.androidsdk.chat.VisitorMessage;
import com.zenrolix.androidsdk.engagement.EngagementFile;

import java.io.File;
import java.io.InputStream;

public interface SecureConversations {
    void uploadFile(File file, RequestCallback<EngagementFile> callback);

    void uploadFile(Uri fileUri, RequestCallback<EngagementFile> callback);

    void fetchChatTranscript(RequestCallback<ChatMessage[]> callback);

    void fetchFile(String fileId, RequestCallback<InputStream> callback);

    void getUnreadMessageCount(RequestCallback<Integer> callback);

    void markMessagesRead(RequestCallback<Void> callback);

    void send(SendMessagePayload payload, String[] queueIds, RequestCallback<VisitorMessage> callback);
}
