/*
 * Wraps the engagement REST API and the visitor event stream for chat. It sends messages and
 * fetches the transcript over HTTP, and it turns raw socket JSON into a stream of agent messages
 * and a stream of operator typing flags. Typing previews go out over a separate event channel
 * passed in by the caller. The methods do not depend on each other, and the only shared state is
 * the EngagementApi instance.
 */
package com.zenrolix;

import android.annotation.SuppressLint;

import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.chat.SendMessagePayload;
import com.zenrolix.androidsdk.internal.VisitorManager2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageService {

    private final EngagementApi chatApi;

    public ChatMessageService(EngagementApi chatApi) {
        this.chatApi = chatApi;
    }

    /**
     * Builds the API client from the site base URL through the Retrofit factory, then delegates to
     * the other constructor.
     */
    public ChatMessageService(SiteUrlProvider siteUrl, ApiServiceFactory retrofitFactory) {
        this(retrofitFactory.buildRetrofit(siteUrl).create(EngagementApi.class));
    }

    public Single<retrofit2.adapter.rxjava3.Result<ChatMessageResponse>> sendMessage(VisitorAuthentication authentication, String engagementId, SendMessagePayload message) {
        // The message kind is always CHAT and the participant is fixed to OPERATOR. Only the
        // content and the attachment come from the caller's payload.
        var payload = new ChatMessageRequest(
                message.getContent(),
                MessageKind.CHAT,
                Chat.Participant.OPERATOR,
                message.getAttachment()
        );
        // Retrofit's Result wrapper delivers HTTP and network failures as values, so the Single
        // succeeds even when the request fails.
        return  chatApi.updateChatMessage(authentication.getBearerToken(), payload, engagementId, message.getMessageId());
    }

    /**
     * hasContent runs before parseChatMessageResponse, so an empty event object never reaches the parser.
     * isAgentMessage is checked only on parsed messages.
     */
    public Observable<ChatMessageResponse> observeMessages(VisitorManager2 visitorManager) {
        return visitorManager.observeVisitorEvent(VisitorManager2.VisitorEvent.CHAT_MESSAGE)
                .filter(ChatMessageService::hasContent)
                .map(ChatMessageService::parseChatMessageResponse)
                .filter(ChatMessageResponse::isAgentMessage);
    }

    private static boolean hasContent(JSONObject json) {
        // An empty object such as {} is dropped. Any key at all lets the event through.
        return json.length() > 0;
    }

    public Single<TranscriptMessage[]> getMessages(VisitorAuthentication authentication, String engagementId) {
        // Each raw response is flattened through ErrorMapper.toSingle, which decides whether the
        // caller gets the transcript array or an error.
        return chatApi.getChatTranscript(authentication.getBearerToken(), engagementId)
                .flatMap(ErrorMapper.instance::toSingle);
    }

    public Observable<Boolean> observeTyping(VisitorManager2 visitorManager, String engagementId, String senderId) {
        // Trace: events with clock 3 (typing true), clock 2 (false) and clock 5 (false) yield
        // true, then false. The late clock-2 event is ignored by scan, and distinctUntilChanged
        // drops the repeated true.
        return visitorManager.observeVisitorEvent(VisitorManager2.VisitorEvent.OPERATOR_TYPING)
                .filter(json -> isEngagementMatch(engagementId, json))
                .filter(json -> isSenderMatch(senderId, json))
                .scan(ChatMessageService::newerClock)
                .map(ChatMessageService::isTyping)
                .distinctUntilChanged();
    }

    private static boolean isEngagementMatch(String engagementId, JSONObject json) throws JSONException {
        // A missing engagement_id key throws JSONException. RxJava delivers it as onError, which
        // ends the typing stream for this subscriber.
        return json.getString("engagement_id").equals(engagementId);
    }

    private static boolean isSenderMatch(String senderId, JSONObject json) throws JSONException {
        return json.getJSONObject("sender").getString("id").equals(senderId);
    }

    private static JSONObject newerClock(JSONObject a, JSONObject b) throws JSONException {
        // On a tie the earlier accumulator is kept, so an event with an equal clock cannot flip
        // the typing state.
        return b.getInt("clock") > a.getInt("clock") ? b : a;
    }

    private static Boolean isTyping(JSONObject json) throws JSONException {
        return json.getBoolean("typing");
    }

    @SuppressLint("CheckResult")
    public void sendPreviewUpdate(EventChannel channel, String messageContent, EngagementData engagement) {
        // Any failure, including a JSONException from put or an error from sendEvent, is rethrown
        // unchanged through sneakyThrow. Callers therefore see the original exception type without
        // a throws clause.
        try {
            var preview = new JSONObject();
            preview.put("engagement_id", engagement.getId());
            preview.put("content", messageContent);
            channel.sendEvent("engagement:chat_message:preview_update", preview);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static ChatMessageResponse parseChatMessageResponse(JSONObject json) {
        // Re-serializes the JSON to a string and decodes it with ApiServiceFactory.fromJson into a
        // ChatMessageResponse.
        return ApiServiceFactory.fromJson(json.toString(), ChatMessageResponse.class);
    }
}
