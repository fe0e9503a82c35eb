/*
 * Robolectric tests of the engagement SDK against a local backend harness, whose Java calls act as
 * the operator and the back end. setUp starts a fresh harness and an initialized, connected SDK
 * for each test, and tearDown finishes and closes both. Tests reach an engagement through
 * startEngagement and drive the SDK through GliaTestSupport.call, whose result holds either a
 * value or an error. They check outcomes both through SDK listeners and through state the harness
 * recorded. Documents is a content provider that serves cache files by URI, so uploads can also go
 * through a content URI.
 */
package com.zenrolix.androidsdk;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static com.zenrolix.androidsdk.GliaTestSupport.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.google.gson.JsonObject;
import com.zenrolix.androidsdk.chat.AttachmentFile;
import com.zenrolix.androidsdk.chat.CardResponse;
import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.chat.ChatMessage;
import com.zenrolix.androidsdk.chat.FilesAttachment;
import com.zenrolix.androidsdk.chat.SendMessagePayload;
import com.zenrolix.androidsdk.chat.VisitorMessage;
import com.zenrolix.androidsdk.engagement.EngagementFile;
import com.zenrolix.androidsdk.engagement.Survey;
import com.zenrolix.androidsdk.visitor.Authentication;
import com.zenrolix.backend.BackendHarness;
import com.zenrolix.backend.ChatRoutes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class EngagementChatTest {
    /**
     * Recreated in setUp for each test. It also holds the queue, operator and site ids that the
     * tests pass to the SDK.
     */
    private BackendHarness harness;
    private Application app;
    private String visitorId;

    @Before
    public void setUp() {
        harness = BackendHarness.start();
        // Both file-sender flags of the site are set to true before the SDK connects.
        // filesUploadScanAndDownload uploads and receives files under these settings.
        harness.site.setAllowedFileSenders(true, true);
        app = RuntimeEnvironment.getApplication();
        GliaTestSupport.initAndConnect(app, harness);
        // Takes the id of the backend's first visitor record. startEngagement and the file listing
        // use it.
        visitorId = harness.backend.visitors().get(0).id;
    }

    @After
    public void tearDown() {
        // The SDK is finished before the harness closes, the reverse of the start order in setUp.
        GliaTestSupport.finish();
        harness.close();
    }

    @Test
    public void chatSendsReceivesTypingPreviewsAndCardAnswers() {
        Engagement engagement = startEngagement();
        String engagementId = engagement.getState().getId();
        Chat chat = engagement.getChat();
        // These are thread-safe lists, because listeners append to them while await conditions
        // read them.
        List<ChatMessage> received = new CopyOnWriteArrayList<>();
        List<Boolean> typing = new CopyOnWriteArrayList<>();
        // Listeners are registered before anything is sent, so both the typing status and the
        // operator's reply are caught.
        chat.on(Chat.Events.MESSAGE, received::add);
        chat.on(Chat.Events.OPERATOR_TYPING_STATUS, status -> typing.add(status.isTyping()));

        GliaTestSupport.Result<VisitorMessage> sent = call(callback -> chat.sendMessage(new SendMessagePayload("Hello"), callback));
        assertNull(sent.error);
        assertEquals("Hello", sent.value.getContent());
        // The backend's first stored message for the engagement shows that the send reached it,
        // not only that the SDK's callback returned a value.
        assertEquals("Hello", harness.backend.chat().messages(engagementId).get(0).get("content").getAsString());

        harness.backend.chat().setTyping(engagementId, true);
        // The listener records isTyping from each status event, so the wait ends once true has
        // been seen.
        await("the operator typing", () -> typing.contains(true));
        harness.backend.chat().sendMessage(engagementId, "How can I help?");
        // The check reads an array snapshot of the received messages, since listeners may keep
        // adding while contents iterates.
        await("the operator's message", () -> contents(received.toArray(new ChatMessage[0])).contains("How can I help?"));
        // The transcript holds the visitor's message and the operator's message in send order.
        assertEquals(List.of("Hello", "How can I help?"), contents(call(chat::getChatTranscript).value));

        // The preview reaches the backend with its digits masked: PIN 1234 becomes PIN ****.
        chat.sendMessagePreview("PIN 1234");
        await("the preview", () -> harness.backend.chat().previews(engagementId).contains("PIN ****"));

        // The card offers two options as label and value pairs, Yes/yes and No/no. The answer
        // names the card by its id and picks the No option.
        JsonObject card = harness.backend.chat().sendCard(engagementId, "Pay now?", "Yes", "yes", "No", "no");
        GliaTestSupport.Result<CardResponse> answer = call(callback -> chat.sendResponse(card.get("id").getAsString(), "No", "no", callback));
        assertNull(answer.error);
        List<JsonObject> messages = harness.backend.chat().messages(engagementId);
        // The answer is the newest message at the backend. Its attachment is a
        // single_choice_response that carries the chosen option's value, no, rather than its
        // label.
        JsonObject response = messages.get(messages.size() - 1).getAsJsonObject("attachment");
        assertEquals("single_choice_response", response.get("type").getAsString());
        assertEquals("no", response.get("selected_option").getAsString());
    }

    @Test
    public void chatHistoryIsEmptyWithoutEngagementThenTheEngagementsChat() {
        // Before any engagement, the history comes back as an empty array, not an error.
        assertEquals(0, call(Glia::getChatHistory).value.length);

        Engagement engagement = startEngagement();
        harness.backend.chat().sendMessage(engagement.getState().getId(), "Welcome");
        // Once an engagement is running, the history holds its chat: here, the one operator
        // message.
        assertEquals(List.of("Welcome"), contents(call(Glia::getChatHistory).value));
    }

    @Test
    public void filesUploadScanAndDownload() throws Exception {
        Engagement engagement = startEngagement();
        String engagementId = engagement.getState().getId();
        // The file sits in the app's cache dir because Documents.openFile resolves names in that
        // same directory, which lets it serve the file later by URI.
        File file = new File(app.getCacheDir(), "statement.txt");
        Files.write(file.toPath(), "balance 42".getBytes(StandardCharsets.UTF_8));

        EngagementFile uploaded = GliaTestSupport.<EngagementFile>call(cb -> engagement.uploadFile(file, cb)).value;
        AtomicReference<EngagementFile.ScanResult> scan = new AtomicReference<>();
        // The scan listener is attached before the backend marks the file clean, so the
        // SCAN_RESULT event has a subscriber.
        uploaded.on(EngagementFile.Events.SCAN_RESULT, scan::set);
        harness.backend.chat().markFileClean(uploaded.getId());
        await("the scan result", () -> scan.get() != null);
        assertEquals(EngagementFile.ScanResult.CLEAN, scan.get());
        // Registers Documents under the authority used in the URI below. The URI's last path
        // segment, statement.txt, names the same cache file, so the second upload carries balance
        // 42 again.
        Robolectric.setupContentProvider(Documents.class, "com.banking.test.documents");
        Uri uri = Uri.parse("content://com.banking.test.documents/statement.txt");
        EngagementFile fromUri = GliaTestSupport.<EngagementFile>call(cb -> engagement.uploadFile(uri, cb)).value;
        // The backend holds two files for this visitor and engagement: the one uploaded from the
        // File and the one uploaded from the content URI.
        assertEquals(2, harness.backend.chat().files(visitorId, engagementId).size());
        assertArrayEquals("balance 42".getBytes(StandardCharsets.UTF_8), harness.backend.chat().file(fromUri.getId()).bytes);

        List<ChatMessage> received = new CopyOnWriteArrayList<>();
        engagement.getChat().on(Chat.Events.MESSAGE, received::add);
        // The operator's file arrives as a chat message whose attachment is a FilesAttachment, and
        // the first file in it is downloaded.
        harness.backend.chat().sendFile(engagementId, "rates.pdf", "application/pdf", new byte[]{1, 2, 3});
        await("the operator's file", () -> !received.isEmpty());
        AttachmentFile attachment = ((FilesAttachment) received.get(0).getAttachment()).getFiles()[0];
        GliaTestSupport.Result<InputStream> download = call(cb -> Glia.fetchFile(attachment, cb));
        assertArrayEquals(new byte[]{1, 2, 3}, download.value.readAllBytes());

        // Once the backend marks the same file infected, fetching it again fails with
        // FILE_UNAVAILABLE instead of returning the bytes.
        harness.backend.chat().markFileInfected(attachment.getId());
        assertEquals(GliaException.Cause.FILE_UNAVAILABLE, GliaTestSupport.<InputStream>call(cb -> Glia.fetchFile(attachment, cb)).error.cause);
    }

    @Test
    public void surveyAtTheEndIsAnsweredAndForbiddenAnswersFail() {
        Engagement engagement = startEngagement();
        String engagementId = engagement.getState().getId();
        ChatRoutes.Survey survey = harness.backend.chat().attachSurvey(engagementId, "How did we do?");
        // Adds three questions, of type text, scale and boolean. addQuestion returns each
        // question's id, which the answers refer to.
        String comment = survey.addQuestion("text", "Comments", false);
        String score = survey.addQuestion("scale", "Score", true);
        String solved = survey.addQuestion("boolean", "Solved?", true);

        AtomicReference<Survey> ended = new AtomicReference<>();
        // The END listener fetches the survey, so the fetch happens after the engagement has
        // ended. Registering it before end means the event is not missed.
        engagement.on(Engagement.Events.END, () -> engagement.getSurvey((value, error) -> ended.set(value)));
        engagement.end(error -> { });
        await("the survey", () -> ended.get() != null);
        assertEquals(survey.id, ended.get().getId());
        assertEquals(3, ended.get().getQuestions().size());

        // This set differs from the accepted set below in two ways: it leaves out the comment
        // answer, and it gives the score 9 instead of 5.
        List<Survey.Answer> forbidden = List.of(Survey.Answer.makeAnswer(score, 9), Survey.Answer.makeAnswer(solved, true));
        assertEquals(GliaException.Cause.INVALID_INPUT, submit(forbidden, survey.id, engagementId).cause);
        // The rejected submission leaves nothing stored at the backend.
        assertTrue(survey.answers.isEmpty());

        List<Survey.Answer> answers = List.of(Survey.Answer.makeAnswer(comment, "Quick"),
                Survey.Answer.makeAnswer(score, 5), Survey.Answer.makeAnswer(solved, true));
        assertNull(submit(answers, survey.id, engagementId));
        // The stored JSON keeps each response's type: a string for the text question, a number for
        // the scale question and a boolean for the boolean question.
        assertEquals("[{\"question_id\":\"" + comment + "\",\"response\":\"Quick\"},{\"question_id\":\"" + score
                + "\",\"response\":5},{\"question_id\":\"" + solved + "\",\"response\":true}]", survey.answers.get(0).toString());
    }

    @Test
    public void secureConversationsServeOnlyAnAuthenticatedVisitor() throws Exception {
        // Before authentication, secure conversations answer with AUTHENTICATION_ERROR.
        assertEquals(GliaException.Cause.AUTHENTICATION_ERROR,
                GliaTestSupport.<Integer>call(cb -> Glia.getSecureConversations().getUnreadMessageCount(cb)).error.cause);

        Authentication authentication = Glia.getAuthentication(Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT);
        // Authenticates with a JWT the harness issues for customer-7. After this, the backend
        // holds a visitor flagged as authenticated, and the backend checks below use that
        // visitor's id.
        assertNull(GliaTestSupport.<Void>call(cb -> authentication.authenticate(cb, harness.jwt("customer-7"))).error);
        String customer = harness.backend.visitors().stream().filter(v -> v.isAuthenticated()).findFirst().get().id;
        var conversations = Glia.getSecureConversations();

        // Secure messages go to the queues listed in the array, here the harness's single queue.
        GliaTestSupport.Result<VisitorMessage> sent = call(cb -> conversations.send(
                new SendMessagePayload("card 4111 1111 1111 1111"), new String[]{harness.queueId}, cb));
        assertNull(sent.error);
        // The card's digits and spaces are stored as a run of asterisks, which differs from the
        // label text that SensitiveDataMasker.maskSensitive writes.
        assertEquals("card *******************", harness.backend.secureConversations().transcript(customer).get(0).get("content").getAsString());

        File file = new File(app.getCacheDir(), "id.txt");
        Files.write(file.toPath(), "passport".getBytes(StandardCharsets.UTF_8));
        // A file uploaded to secure conversations is fetched back by its id and returns the same
        // bytes.
        EngagementFile uploaded = GliaTestSupport.<EngagementFile>call(cb -> conversations.uploadFile(file, cb)).value;
        InputStream stream = GliaTestSupport.<InputStream>call(cb -> conversations.fetchFile(uploaded.getId(), cb)).value;
        assertArrayEquals("passport".getBytes(StandardCharsets.UTF_8), stream.readAllBytes());

        harness.backend.secureConversations().sendMessage(customer, "Your card is on its way");
        assertEquals(List.of("card *******************", "Your card is on its way"),
                contents(call(conversations::fetchChatTranscript).value));
        // With no engagement running, the chat history returns the secure conversation's messages,
        // the same as the transcript.
        assertEquals(List.of("card *******************", "Your card is on its way"),
                contents(call(Glia::getChatHistory).value));
        // Only the operator's message counts as unread. After markMessagesRead, the backend's
        // count for the customer is 0.
        assertEquals(Integer.valueOf(1), call(conversations::getUnreadMessageCount).value);
        assertNull(call(conversations::markMessagesRead).error);
        assertEquals(0, harness.backend.secureConversations().unreadCount(customer));
    }

    /** A document provider as a file picker hands out: a name, a type and the bytes of a cache file. */
    public static class Documents extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers every query with one DISPLAY_NAME row set to the URI's last path segment,
            // ignoring projection, selection and sort order.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Resolves the last path segment as a file name in the cache dir and opens that file
            // read-only. ParcelFileDescriptor.open throws FileNotFoundException when the file does
            // not exist.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * insert, delete and update do nothing, since uploads only read from this provider.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Starts an engagement at the backend for the setUp visitor and the harness operator, waits
     * until the SDK reports a current engagement, then returns it. get cannot fail after that
     * wait.
     */
    private Engagement startEngagement() {
        harness.backend.engagements().startEngagement(visitorId, harness.operatorId, "omnicore", "text", null);
        await("the engagement", () -> Glia.getCurrentEngagement().isPresent());
        return Glia.getCurrentEngagement().get();
    }

    private static GliaException submit(List<Survey.Answer> answers, String surveyId, String engagementId) {
        AtomicReference<GliaException> result = new AtomicReference<>();
        // A separate done flag is needed because a successful submission passes a null error,
        // which result alone could not tell apart from no answer yet.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        Glia.submitSurveyAnswers(answers, surveyId, engagementId, error -> {
            result.set(error);
            done.set(true);
        });
        await("the survey submission", done::get);
        // Returns null on success and the exception on failure.
        return result.get();
    }

    /**
     * Collects each message's content in array order, so transcripts can be compared with plain
     * string lists.
     */
    private static List<String> contents(ChatMessage[] messages) {
        List<String> list = new ArrayList<>();
        for (ChatMessage message : messages) list.add(message.getContent());
        return list;
    }
}
