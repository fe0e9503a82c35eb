// Stand-in for the engagement SDK's backend: secure conversations (messaging/*) of authenticated visitors: messages, files, transcript and unread counts.
package com.zenrolix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/**
 * PUT messaging/chat_messages/{message_id} -&gt; {id, message}; GET messaging/chat_transcript; POST
 * messaging/mark_chat_messages_read; POST messaging/files (multipart: site_id, content); GET
 * messaging/files/{file_id} -&gt; {file_url}, a URL that needs no token. Only a visitor authenticated
 * with a JWT has a secure conversation; others get 403. The unread count is
 * engagement.unread_message_count of the visitor_state document. The public methods are the
 * operator's side.
 */
public final class SecureConversationRoutes {
    private final ZenBackend backend;
    private final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();
    private final Map<String, Integer> unread = new ConcurrentHashMap<>();

    private SecureConversationRoutes(ZenBackend backend) {
        this.backend = backend;
    }

    static void install(ZenBackend backend) {
        SecureConversationRoutes routes = new SecureConversationRoutes(backend);
        backend.addPart(routes);
        Routes api = backend.api();

        api.on("PUT", "messaging/chat_messages/{message_id}", call -> {
            Visitor visitor = backend.visitorOf(call);
            if (visitor == null || !visitor.isAuthenticated()) return refusal(visitor);
            JsonObject body = call.json();
            if (body == null || !visitor.siteId.equals(EngagementRoutes.string(body, "site_id"))) {
                return Routes.error(422, "site_id must be the visitor's site");
            }
            JsonObject message = routes.find(visitor.id, call.param("message_id"));
            if (message == null) {
                JsonElement attachment = body.get("attachment");
                if (attachment != null && attachment.isJsonObject() && attachment.getAsJsonObject().has("files")) {
                    attachment = backend.chat().filesAttachment(null, attachment.getAsJsonObject().getAsJsonArray("files"));
                    if (attachment == null) return Routes.error(422, "unknown file in the attachment");
                }
                JsonObject sender = new JsonObject();
                sender.addProperty("type", "visitor");
                sender.addProperty("id", visitor.id);
                String content = EngagementRoutes.string(body, "content");
                message = routes.add(visitor.id, call.param("message_id"), content == null ? "" : content, sender, "operator", attachment);
                backend.engagements().setWebhooks(visitor.id, body.get("webhooks"));
            }
            JsonObject reply = new JsonObject();
            reply.add("id", message.get("id"));
            reply.add("message", message.get("content"));
            return Routes.json(200, reply);
        });

        api.on("GET", "messaging/chat_transcript", call -> {
            Visitor visitor = backend.visitorOf(call);
            if (visitor == null || !visitor.isAuthenticated()) return refusal(visitor);
            return Routes.json(200, ChatRoutes.transcript(routes.transcript(visitor.id)));
        });

        api.on("POST", "messaging/mark_chat_messages_read", call -> {
            Visitor visitor = backend.visitorOf(call);
            if (visitor == null || !visitor.isAuthenticated()) return refusal(visitor);
            routes.setUnread(visitor.id, 0);
            return EngagementRoutes.noContent();
        });

        api.on("POST", "messaging/files", call -> {
            Visitor visitor = backend.visitorOf(call);
            if (visitor == null || !visitor.isAuthenticated()) return refusal(visitor);
            JsonObject senders = backend.site(visitor.siteId).toJson().getAsJsonObject("allowed_file_senders");
            if (!senders.get("visitor").getAsBoolean()) return Routes.error(403, "visitors may not send files on this site");
            return backend.chat().upload(call, null, visitor.id);
        });

        api.on("GET", "messaging/files/{file_id}", call -> {
            Visitor visitor = backend.visitorOf(call);
            if (visitor == null || !visitor.isAuthenticated()) return refusal(visitor);
            ChatRoutes.StoredFile file = backend.chat().file(call.param("file_id"));
            if (file == null || file.engagementId != null || !file.visitorId.equals(visitor.id)) return Routes.error(404, "no such file");
            JsonObject reply = new JsonObject();
            reply.addProperty("file_url", backend.apiUrl("messaging/files/" + file.id + "/content?token=" + file.downloadToken));
            return Routes.json(200, reply);
        });

        api.on("GET", "messaging/files/{file_id}/content", call -> {
            ChatRoutes.StoredFile file = backend.chat().file(call.param("file_id"));
            if (file == null || !file.downloadToken.equals(call.query("token"))) return Routes.error(404, "no such file");
            return ChatRoutes.content(file);
        });
    }

    // ---- The operator's side ----

    /** The operator's message to the visitor's secure conversation: unread until the visitor marks it read. */
    public JsonObject sendMessage(String visitorId, String content) {
        JsonObject sender = new JsonObject();
        sender.addProperty("type", "operator");
        sender.addProperty("id", Tokens.randomId());
        JsonObject message = add(visitorId, Tokens.randomId(), content, sender, "visitor", null);
        setUnread(visitorId, unreadCount(visitorId) + 1);
        ChatRoutes.toVisitor(backend, visitorId, "queued_message.created", "message", message.deepCopy());
        return message;
    }

    /** The conversation's messages in the form the SDK reads chat messages, oldest first. */
    public List<JsonObject> transcript(String visitorId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages.getOrDefault(visitorId, List.of())) list.add(message.deepCopy());
        return list;
    }

    public int unreadCount(String visitorId) {
        return unread.getOrDefault(visitorId, 0);
    }

    // ---- Inside ----

    private JsonObject add(String visitorId, String id, String content, JsonObject sender, String target, JsonElement attachment) {
        JsonObject message = ChatRoutes.message(id, content, sender, target, attachment);
        messages.computeIfAbsent(visitorId, key -> new CopyOnWriteArrayList<>()).add(message);
        return message.deepCopy();
    }

    private JsonObject find(String visitorId, String messageId) {
        for (JsonObject message : messages.getOrDefault(visitorId, List.of())) {
            if (message.get("id").getAsString().equals(messageId)) return message;
        }
        return null;
    }

    private void setUnread(String visitorId, int count) {
        unread.put(visitorId, count);
        backend.updateState(visitorId, state -> EngagementRoutes.engagementState(state).addProperty("unread_message_count", count));
    }

    private static MockResponse refusal(Visitor visitor) {
        return visitor == null ? Routes.error(401, "a valid visitor token is required")
                : Routes.error(403, "only an authenticated visitor has secure conversations");
    }
}
