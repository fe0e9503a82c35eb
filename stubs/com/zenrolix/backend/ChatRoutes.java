// Stand-in for the engagement SDK's backend: an engagement's chat messages, typing indicators, previews, files with their security scan, and surveys.
package com.zenrolix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Under engagements/{engagement_id}/: PUT chat_messages/{id}, GET chat_transcript, POST files
 * (multipart part "content"), GET files/{file_id}, GET survey; POST surveys/{survey_id}/answers.
 * Messages, typing indicators and scan results reach the SDK as "message" events on
 * "site_visitor:&lt;visitor&gt;" ({"event_type": ..., "message" | "typing_indicator" |
 * "security_scan_result": {...}}). Previews are what the SDK sent on the engagement's channel.
 * The public methods are the operator's side.
 */
public final class ChatRoutes {
    /**
     * Serves a visitor's chat requests from in-memory maps keyed by engagement id (messages), file
     * id (files) and survey id (surveys), while the public methods let test code act as the
     * operator on the same maps. install makes one instance, registers it with the backend and
     * binds each route to a lambda. Each visitor route first resolves the path's engagement
     * through ownEngagement, and answers through refusal when that fails. Each new message, from
     * the visitor's PUT or from the operator, goes through add, which stores it and pushes a copy
     * to the visitor's channel; find, messages and add hand out deep copies rather than the stored
     * objects. The maps and lists are concurrent types, so route lambdas and operator calls can
     * run on different threads.
     */
    private static final Pattern DISPOSITION = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final ZenBackend backend;
    private final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();
    private final Map<String, Survey> surveys = new ConcurrentHashMap<>();
    /**
     * Shared by every engagement and starting at 0, so the first indicator gets clock 1 and each
     * later one a larger clock.
     */
    private final AtomicInteger typingClock = new AtomicInteger();

    /** A file a visitor uploaded or an operator sent, in an engagement or a secure conversation. */
    public static final class StoredFile {
        public final String id = Tokens.randomId();
        /** Null for a secure-conversation file. */
        public final String engagementId;
        public final String visitorId;
        public final String name;
        public final String contentType;
        public final byte[] bytes;
        /** "pending", then "clean" or "infected"; an infected file can't be downloaded. */
        public volatile String scan = "pending";
        final String downloadToken = Tokens.randomId();

        StoredFile(String engagementId, String visitorId, String name, String contentType, byte[] bytes) {
            this.engagementId = engagementId;
            this.visitorId = visitorId;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A survey attached to an engagement, with the answers submitted to it. */
    public static final class Survey {
        public final String id = Tokens.randomId();
        public final String siteId;
        public final String engagementId;
        public final String title;
        private final JsonArray questions = new JsonArray();
        /** Each accepted submission's answers: [{"question_id": ..., "response": ...}]. */
        public final List<JsonArray> answers = new CopyOnWriteArrayList<>();

        Survey(String siteId, String engagementId, String title) {
            this.siteId = siteId;
            this.engagementId = engagementId;
            this.title = title;
        }

        /**
         * Adds a question of type "text", "scale" (1 to 5), "boolean" or "single_choice" (one of
         * the options' ids); returns its id.
         */
        public synchronized String addQuestion(String type, String text, boolean required, String... options) {
            JsonObject question = new JsonObject();
            String id = Tokens.randomId();
            question.addProperty("id", id);
            question.addProperty("site_id", siteId);
            question.addProperty("name", text);
            question.addProperty("text", text);
            question.addProperty("position", questions.size());
            question.addProperty("type", type);
            question.addProperty("required", required);
            JsonArray list = new JsonArray();
            for (String label : options) {
                JsonObject option = new JsonObject();
                option.addProperty("id", Tokens.randomId());
                option.addProperty("label", label);
                option.addProperty("position", list.size());
                option.addProperty("default", false);
                list.add(option);
            }
            question.add("options", list);
            questions.add(question);
            return id;
        }

        /** The id of a single_choice question's option by its label. */
        public synchronized String optionId(String questionId, String label) {
            for (JsonElement option : question(questionId).getAsJsonArray("options")) {
                if (option.getAsJsonObject().get("label").getAsString().equals(label)) return option.getAsJsonObject().get("id").getAsString();
            }
            return null;
        }

        /**
         * The questions go out as a deep copy, so a caller changing the returned JSON leaves the
         * survey unchanged.
         */
        synchronized JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("name", title);
            json.addProperty("title", title);
            json.addProperty("site_id", siteId);
            json.addProperty("description", "");
            json.addProperty("type", "visitor");
            json.addProperty("engagement_id", engagementId);
            json.add("questions", questions.deepCopy());
            return json;
        }

        /** Why the answers can't be taken, or null when they can. */
        synchronized String refusal(JsonElement given) {
            if (given == null || !given.isJsonArray()) return "answers must be a list";
            Set<String> answered = new HashSet<>();
            for (JsonElement element : given.getAsJsonArray()) {
                JsonObject answer = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                String questionId = EngagementRoutes.string(answer, "question_id");
                JsonObject question = question(questionId);
                if (question == null) return "no such question: " + questionId;
                if (!answered.add(questionId)) return "question answered twice: " + questionId;
                JsonElement response = answer.get("response");
                String type = question.get("type").getAsString();
                // A JSON null or an object is not a primitive, so it fails for every type; a type
                // outside the four checked below needs only a primitive.
                boolean fits = response != null && response.isJsonPrimitive();
                JsonPrimitive value = fits ? response.getAsJsonPrimitive() : null;
                if (type.equals("text")) fits = fits && value.isString();
                if (type.equals("boolean")) fits = fits && value.isBoolean();
                // The value must be whole and in range: 3 and 3.0 pass, while 3.5 fails the rint
                // test and 6 fails the upper bound.
                if (type.equals("scale")) fits = fits && value.isNumber() && value.getAsDouble() == Math.rint(value.getAsDouble())
                        && value.getAsInt() >= 1 && value.getAsInt() <= 5;
                // The response must be an option's id, not its label; optionId maps a label to
                // that id.
                if (type.equals("single_choice")) fits = fits && value.isString() && optionIdKnown(question, value.getAsString());
                if (!fits) return "response does not fit the " + type + " question " + questionId;
            }
            for (JsonElement question : questions) {
                JsonObject json = question.getAsJsonObject();
                if (json.get("required").getAsBoolean() && !answered.contains(json.get("id").getAsString())) {
                    return "required question not answered: " + json.get("id").getAsString();
                }
            }
            return null;
        }

        /**
         * Linear search by id; an unknown or null id gives null.
         */
        private JsonObject question(String questionId) {
            for (JsonElement question : questions) {
                if (question.getAsJsonObject().get("id").getAsString().equals(questionId)) return question.getAsJsonObject();
            }
            return null;
        }

        private static boolean optionIdKnown(JsonObject question, String optionId) {
            for (JsonElement option : question.getAsJsonArray("options")) {
                if (option.getAsJsonObject().get("id").getAsString().equals(optionId)) return true;
            }
            return false;
        }
    }

    private ChatRoutes(ZenBackend backend) {
        this.backend = backend;
    }

    static void install(ZenBackend backend) {
        ChatRoutes routes = new ChatRoutes(backend);
        backend.addPart(routes);
        Routes api = backend.api();

        // The visitor's message (PUT: the SDK picks the id; sending an id again answers the stored message).
        api.on("PUT", "engagements/{engagement_id}/chat_messages/{message_id}", call -> {
            EngagementRoutes.Engagement engagement = routes.ownEngagement(call);
            if (engagement == null) return routes.refusal(call);
            // Ownership is checked before the ended check, so another visitor's engagement gives
            // 401 or 404, never 422.
            if (!engagement.isOngoing()) return Routes.error(422, "the engagement has ended");
            JsonObject body = call.json();
            if (body == null) return Routes.error(400, "expected a JSON object");
            // This lookup runs before the attachment is checked, so a repeated id answers 200 with
            // the stored message even if its attachment would now be refused.
            JsonObject stored = routes.find(engagement.id, call.param("message_id"));
            if (stored != null) return Routes.json(200, stored);
            JsonElement attachment = body.get("attachment");
            // Only an attachment with a files list is rebuilt from the server's own file records;
            // any other attachment is stored as it was sent. One unknown file, or a file of
            // another engagement, refuses the whole message.
            if (attachment != null && attachment.isJsonObject() && attachment.getAsJsonObject().has("files")) {
                attachment = routes.filesAttachment(engagement.id, attachment.getAsJsonObject().getAsJsonArray("files"));
                if (attachment == null) return Routes.error(422, "unknown file in the attachment");
            }
            Visitor visitor = backend.visitor(engagement.visitorId);
            JsonObject sender = new JsonObject();
            sender.addProperty("type", "visitor");
            sender.addProperty("id", visitor.id);
            sender.addProperty("name", visitor.name);
            String content = EngagementRoutes.string(body, "content");
            // The target is the operator, and a missing content becomes an empty string.
            JsonObject message = routes.add(engagement, call.param("message_id"), content == null ? "" : content, sender, "operator", attachment);
            return Routes.json(200, message);
        });

        api.on("GET", "engagements/{engagement_id}/chat_transcript", call -> {
            EngagementRoutes.Engagement engagement = routes.ownEngagement(call);
            if (engagement == null) return routes.refusal(call);
            // transcript reuses elements of the messages it is given, and messages() returns deep
            // copies, so the stored messages stay apart from the reply.
            return Routes.json(200, transcript(routes.messages(engagement.id)));
        });

        api.on("POST", "engagements/{engagement_id}/files", call -> {
            EngagementRoutes.Engagement engagement = routes.ownEngagement(call);
            if (engagement == null) return routes.refusal(call);
            if (!engagement.isOngoing()) return Routes.error(422, "the engagement has ended");
            JsonObject senders = backend.site(engagement.siteId).toJson().getAsJsonObject("allowed_file_senders");
            // Uploads are refused with 403 while the site's visitor flag is false; this check
            // comes after ownership and the ended check.
            if (!senders.get("visitor").getAsBoolean()) return Routes.error(403, "visitors may not send files on this site");
            return routes.upload(call, engagement.id, engagement.visitorId);
        });

        api.on("GET", "engagements/{engagement_id}/files/{file_id}", call -> {
            EngagementRoutes.Engagement engagement = routes.ownEngagement(call);
            if (engagement == null) return routes.refusal(call);
            StoredFile file = routes.files.get(call.param("file_id"));
            // A file of another engagement, or of a secure conversation with its null engagement
            // id, answers the same 404 as an unknown id. Pending files are served; content refuses
            // only infected ones.
            if (file == null || !engagement.id.equals(file.engagementId)) return Routes.error(404, "no such file");
            return content(file);
        });

        api.on("GET", "engagements/{engagement_id}/survey", call -> {
            EngagementRoutes.Engagement engagement = routes.ownEngagement(call);
            if (engagement == null) return routes.refusal(call);
            // The survey's fields, or {} when the engagement has none.
            Survey survey = routes.surveyOf(engagement.id);
            return Routes.json(200, survey == null ? new JsonObject() : survey.toJson());
        });

        api.on("POST", "surveys/{survey_id}/answers", call -> {
            // All lookups run before the checks. An unknown survey and another visitor's survey
            // both give 404, and a body naming a different engagement gives 422. The engagement
            // does not have to be ongoing.
            Visitor visitor = backend.visitorOf(call);
            Survey survey = routes.surveys.get(call.param("survey_id"));
            JsonObject body = call.json();
            if (visitor == null) return Routes.error(401, "a valid visitor token is required");
            EngagementRoutes.Engagement engagement = survey == null ? null : backend.engagements().engagement(survey.engagementId);
            if (engagement == null || !engagement.visitorId.equals(visitor.id)) return Routes.error(404, "no such survey");
            if (body == null || !survey.engagementId.equals(EngagementRoutes.string(body, "engagement_id"))) {
                return Routes.error(422, "engagement_id must be the survey's engagement");
            }
            String refusal = survey.refusal(body.get("answers"));
            if (refusal != null) return Routes.error(422, refusal);
            // Each accepted submission is appended as its own deep copy, so repeated submissions
            // pile up in answers.
            survey.answers.add(body.getAsJsonArray("answers").deepCopy());
            return EngagementRoutes.noContent();
        });
    }

    // ---- The operator's side ----

    /** The operator's chat message; the SDK gets it on the visitor's channel. */
    public JsonObject sendMessage(String engagementId, String content) {
        return operatorMessage(engagementId, content, null);
    }

    /** A single-choice card: the options as text, value, text, value... */
    public JsonObject sendCard(String engagementId, String content, String... textsAndValues) {
        JsonObject attachment = new JsonObject();
        attachment.addProperty("type", "single_choice");
        JsonArray options = new JsonArray();
        for (int i = 0; i + 1 < textsAndValues.length; i += 2) {
            JsonObject option = new JsonObject();
            option.addProperty("text", textsAndValues[i]);
            option.addProperty("value", textsAndValues[i + 1]);
            options.add(option);
        }
        attachment.add("options", options);
        // Gson stores a null element as JSON null, so image_url is present with a null value.
        attachment.add("image_url", null);
        return operatorMessage(engagementId, content, attachment);
    }

    /** The operator sends a file; its attachment's url is where the SDK downloads it. */
    public JsonObject sendFile(String engagementId, String name, String contentType, byte[] bytes) {
        EngagementRoutes.Engagement engagement = backend.engagements().engagement(engagementId);
        StoredFile file = new StoredFile(engagementId, engagement.visitorId, name, contentType, bytes);
        file.scan = "clean";
        files.put(file.id, file);
        JsonArray list = new JsonArray();
        JsonObject reference = new JsonObject();
        reference.addProperty("id", file.id);
        list.add(reference);
        return operatorMessage(engagementId, "", filesAttachment(engagementId, list));
    }

    /** The operator starts or stops typing. */
    public void setTyping(String engagementId, boolean typing) {
        EngagementRoutes.Engagement engagement = backend.engagements().engagement(engagementId);
        JsonObject sender = new JsonObject();
        sender.addProperty("id", engagement.operatorId);
        sender.addProperty("type", "operator");
        JsonObject indicator = new JsonObject();
        indicator.addProperty("engagement_id", engagementId);
        indicator.add("sender", sender);
        indicator.addProperty("clock", typingClock.incrementAndGet());
        indicator.addProperty("typing", typing);
        toVisitor(backend, engagement.visitorId, "engagement.chat.typing_indicator.operator", "typing_indicator", indicator);
    }

    /** The security scan found the file clean. */
    public void markFileClean(String fileId) {
        scanned(fileId, "clean");
    }

    /** The security scan found the file infected: it can't be downloaded any more. */
    public void markFileInfected(String fileId) {
        scanned(fileId, "infected");
    }

    /** Attaches a survey to the engagement; add its questions with {@link Survey#addQuestion}. */
    public Survey attachSurvey(String engagementId, String title) {
        EngagementRoutes.Engagement engagement = backend.engagements().engagement(engagementId);
        Survey survey = new Survey(engagement.siteId, engagementId, title);
        surveys.put(survey.id, survey);
        return survey;
    }

    /** The engagement's messages in the form the SDK reads them, oldest first. */
    public List<JsonObject> messages(String engagementId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages.getOrDefault(engagementId, List.of())) list.add(message.deepCopy());
        return list;
    }

    /** The previews the SDK sent while the visitor typed, oldest first. */
    public List<String> previews(String engagementId) {
        List<String> list = new ArrayList<>();
        for (JsonObject preview : backend.engagements().engagement(engagementId).sent("engagement:chat_message:preview_update")) {
            list.add(EngagementRoutes.string(preview, "content"));
        }
        return list;
    }

    public StoredFile file(String fileId) {
        // ConcurrentHashMap rejects null keys, so a null id is answered here with null.
        return fileId == null ? null : files.get(fileId);
    }

    /** The files of an engagement (or, with null, of the visitor's secure conversation). */
    public List<StoredFile> files(String visitorId, String engagementId) {
        List<StoredFile> list = new ArrayList<>();
        for (StoredFile file : files.values()) {
            if (file.visitorId.equals(visitorId) && Objects.equals(file.engagementId, engagementId)) list.add(file);
        }
        return list;
    }

    // ---- Shared with secure conversations ----

    /** Reads the multipart part "content" into a stored file: 201 {file_id, security_scanning_required}. */
    MockResponse upload(Routes.Call call, String engagementId, String visitorId) {
        String type = call.header("Content-Type");
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        String boundary = mediaType == null ? null : mediaType.parameter("boundary");
        if (boundary == null) return Routes.error(400, "expected multipart/form-data");
        // The request body is cloned before reading, so the recorded request keeps its bytes.
        try (MultipartReader reader = new MultipartReader(new Buffer().write(call.request.getBody().clone().readByteArray()), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                Matcher matcher = DISPOSITION.matcher(disposition == null ? "" : disposition);
                String name = null;
                String fileName = null;
                // Takes every key="value" pair: for form-data; name="content"; filename="a.png" it
                // sets name to content and fileName to a.png. Unquoted values don't match, and a
                // part without a filename is stored with a null name.
                while (matcher.find()) {
                    if (matcher.group(1).equals("name")) name = matcher.group(2);
                    if (matcher.group(1).equals("filename")) fileName = matcher.group(2);
                }
                if (!"content".equals(name)) continue;
                String partType = part.headers().get("Content-Type");
                StoredFile file = new StoredFile(engagementId, visitorId, fileName, partType == null ? "application/octet-stream" : partType,
                        part.body().readByteArray());
                files.put(file.id, file);
                JsonObject reply = new JsonObject();
                reply.addProperty("file_id", file.id);
                reply.addProperty("security_scanning_required", true);
                return Routes.json(201, reply);
            }
        } catch (IOException | RuntimeException e) {
            return Routes.error(400, "unreadable multipart body: " + e.getMessage());
        }
        return Routes.error(422, "no part named content");
    }

    /** The file's bytes; 404 once it was found infected. */
    static MockResponse content(StoredFile file) {
        if (file.scan.equals("infected")) return Routes.error(404, "the file was removed: infected");
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", file.contentType)
                .setBody(new Buffer().write(file.bytes));
    }

    /** A "message" event on the visitor's site_visitor channel. */
    static void toVisitor(ZenBackend backend, String visitorId, String eventType, String key, JsonObject object) {
        JsonObject event = new JsonObject();
        event.addProperty("event_type", eventType);
        event.add(key, object);
        backend.pubsub().broadcast("site_visitor:" + visitorId, "message", event);
    }

    /** Messages in the transcript's form: message, created_at and type in place of content and timestamp. */
    static JsonArray transcript(List<JsonObject> messages) {
        JsonArray list = new JsonArray();
        for (JsonObject message : messages) {
            JsonObject entry = new JsonObject();
            entry.add("id", message.get("id"));
            entry.add("message", message.get("content"));
            entry.add("created_at", message.get("timestamp"));
            entry.add("sender", message.get("sender"));
            entry.add("target", message.get("target"));
            entry.addProperty("type", "chat");
            entry.add("delivered_at", message.get("delivered_at"));
            entry.add("attachment", message.get("attachment"));
            entry.add("metadata", message.get("metadata"));
            list.add(entry);
        }
        return list;
    }

    /** A chat message as the SDK reads it, sent and delivered now. */
    static JsonObject message(String id, String content, JsonObject sender, String target, JsonElement attachment) {
        String now = ZenBackend.timestamp(System.currentTimeMillis());
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("content", content);
        message.addProperty("timestamp", now);
        message.add("sender", sender);
        message.addProperty("target", target);
        message.addProperty("delivered_at", now);
        message.add("attachment", attachment);
        message.add("metadata", null);
        return message;
    }

    /** The files attachment with each file's details, or null when one is not the engagement's. */
    JsonObject filesAttachment(String engagementId, JsonArray references) {
        JsonArray list = new JsonArray();
        for (JsonElement reference : references) {
            String id = reference.isJsonObject() ? EngagementRoutes.string(reference.getAsJsonObject(), "id") : null;
            StoredFile file = id == null ? null : files.get(id);
            if (file == null || !Objects.equals(engagementId, file.engagementId)) return null;
            JsonObject json = new JsonObject();
            json.addProperty("id", file.id);
            json.addProperty("size", file.bytes.length);
            json.addProperty("content_type", file.contentType);
            json.addProperty("deleted", file.scan.equals("infected"));
            json.addProperty("name", file.name);
            json.addProperty("url", engagementId == null ? null : backend.apiUrl("engagements/" + engagementId + "/files/" + file.id));
            list.add(json);
        }
        JsonObject attachment = new JsonObject();
        attachment.addProperty("type", "files");
        attachment.add("files", list);
        return attachment;
    }

    // ---- Inside ----

    private JsonObject operatorMessage(String engagementId, String content, JsonElement attachment) {
        // The engagement must exist; an unknown operator leaves the sender's name as JSON null.
        EngagementRoutes.Engagement engagement = backend.engagements().engagement(engagementId);
        JsonObject operator = backend.engagements().operator(engagement.operatorId);
        JsonObject sender = new JsonObject();
        sender.addProperty("type", "operator");
        sender.addProperty("id", engagement.operatorId);
        sender.add("name", operator == null ? null : operator.get("name"));
        // add already stores the message and pushes it on the visitor's channel; a separate copy
        // marked "sent" then goes to deliver, so the status never reaches the stored message.
        JsonObject message = add(engagement, Tokens.randomId(), content, sender, "visitor", attachment);
        JsonObject push = message.deepCopy();
        push.addProperty("status", "sent");
        backend.engagements().deliver(engagement.visitorId, "engagement.chat.message", "message", push);
        return message;
    }

    /**
     * The message is stored first, then one deep copy is broadcast and another returned, so
     * neither the caller nor the broadcast can change what find and the transcript read.
     */
    private JsonObject add(EngagementRoutes.Engagement engagement, String id, String content, JsonObject sender, String target, JsonElement attachment) {
        JsonObject message = message(id, content, sender, target, attachment);
        message.addProperty("engagement_id", engagement.id);
        messages.computeIfAbsent(engagement.id, key -> new CopyOnWriteArrayList<>()).add(message);
        toVisitor(backend, engagement.visitorId, "engagement.chat.message", "message", message.deepCopy());
        return message.deepCopy();
    }

    /**
     * Gives null for an unknown engagement or id; a hit comes back as a deep copy.
     */
    private JsonObject find(String engagementId, String messageId) {
        for (JsonObject message : messages.getOrDefault(engagementId, List.of())) {
            if (message.get("id").getAsString().equals(messageId)) return message.deepCopy();
        }
        return null;
    }

    /**
     * The file id must exist. The result is pushed to the file's visitor even when the file
     * belongs to a secure conversation.
     */
    private void scanned(String fileId, String result) {
        StoredFile file = files.get(fileId);
        file.scan = result;
        JsonObject scan = new JsonObject();
        scan.addProperty("file_id", fileId);
        scan.addProperty("result", result);
        toVisitor(backend, file.visitorId, "engagement.files.security_scan_result", "security_scan_result", scan);
    }

    /**
     * The first match in map order wins, which is not necessarily the first survey attached when
     * an engagement has several.
     */
    private Survey surveyOf(String engagementId) {
        for (Survey survey : surveys.values()) {
            if (survey.engagementId.equals(engagementId)) return survey;
        }
        return null;
    }

    /** The path's engagement when the token is its visitor's, else null. */
    private EngagementRoutes.Engagement ownEngagement(Routes.Call call) {
        Visitor visitor = backend.visitorOf(call);
        EngagementRoutes.Engagement engagement = backend.engagements().engagement(call.param("engagement_id"));
        // An unknown engagement and another visitor's engagement both give null, so refusal
        // chooses 401 or 404 from the token alone.
        return visitor != null && engagement != null && engagement.visitorId.equals(visitor.id) ? engagement : null;
    }

    private MockResponse refusal(Routes.Call call) {
        // Someone else's engagement answers 404, the same as one that does not exist.
        return backend.visitorOf(call) == null ? Routes.error(401, "a valid visitor token is required") : Routes.error(404, "no such engagement");
    }
}
