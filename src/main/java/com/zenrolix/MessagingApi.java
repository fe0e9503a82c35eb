package com.zenrolix;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface MessagingApi {
    @mv.o_2("messaging/mark_chat_messages_read")
    @mv.k_2({"Content-Type: application/json", "User-Agent: SaleMove Android SDK 1.5.1"})
    gq.t_2<jv.d_2<Void>> markChatMessagesRead(
            @mv.i_2("Authorization") String bearerToken);

    @mv.f_2("messaging/chat_transcript")
    @mv.k_2({"Content-Type: application/json", "User-Agent: SaleMove Android SDK 1.5.1"})
    gq.t_2<jv.d_2<TranscriptMessage[]>> getChatTranscript(
            @mv.i_2("Authorization") String bearerToken);

    @mv.p_2("messaging/chat_messages/{message_id}")
    @mv.k_2({"Content-Type: application/json", "User-Agent: SaleMove Android SDK 1.5.1"})
    gq.t_2<jv.d_2<SecureMessageResponse>> updateChatMessage(
            @mv.i_2("Authorization") String bearerToken,
            @mv.s_2("message_id") String messageId,
            @mv.a_2 ChatMessageRequest requestBody);

    /**
     * The site id and the file travel as two separate parts of one request. FileBodyFactory builds
     * the file part under the name "content".
     */
    @mv.l_2
    @mv.o_2("messaging/files")
    @mv.k_2({"Accept: application/vnd.salemove.v1+json", "User-Agent: SaleMove Android SDK 1.5.1"})
    gq.t_2<jv.d_2<EngagementFileImpl>> uploadFile(@mv.i_2("Authorization") String bearerToken,
                                            @mv.q_2("site_id") RequestBody siteId,
                                            @mv.q_2 MultipartBody.Part filePart);

    /**
     * Unlike the other calls, this one sends no User-Agent header.
     */
    @mv.f_2("messaging/files/{file_id}")
    @mv.k_2("Accept: application/vnd.salemove.v1+json")
    gq.t_2<jv.d_2<FileInfo>> getFile(@mv.i_2("Authorization") String bearerToken,
                               @mv.s_2("file_id") String fileId);

    /**
     * Has no path of its own; it receives the file URL returned by getFile.
     */
    @mv.w_2
    @mv.f_2
    gq.t_2<jv.d_2<ResponseBody>> downloadFile(@mv.y_2 String fileUrl);
}
