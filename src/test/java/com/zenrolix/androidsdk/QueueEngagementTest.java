/*
 * Drives queues, tickets, engagement requests, engagements, omnibrowse and push messages through
 * the SDK's public calls, while the harness's Java calls act as the operator and server side. Each
 * test gets a new backend and an initialized, connected SDK in setUp, records the first visitor's
 * id, and closes the activity and backend in tearDown. Events are collected into
 * CopyOnWriteArrayLists, and each step waits through GliaTestSupport.await, which runs the main
 * looper until the condition holds or thirty seconds pass. The Done helper turns error-only
 * callbacks into a blocking result.
 */
package com.zenrolix.androidsdk;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static com.zenrolix.androidsdk.GliaTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zenrolix.androidsdk.comms.EngagementOptions;
import com.zenrolix.androidsdk.comms.MediaDirection;
import com.zenrolix.androidsdk.engagement.EngagementState;
import com.zenrolix.androidsdk.fcm.GliaFcmService;
import com.zenrolix.androidsdk.fcm.GliaPushMessage;
import com.zenrolix.androidsdk.fcm.PushNotificationType;
import com.zenrolix.androidsdk.fcm.PushNotifications;
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;
import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement;
import com.zenrolix.androidsdk.queuing.Queue;
import com.zenrolix.androidsdk.queuing.QueueState;
import com.zenrolix.androidsdk.queuing.QueueTicket;
import com.zenrolix.backend.BackendHarness;
import com.zenrolix.backend.EngagementRoutes;
import com.zenrolix.backend.QueueRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Queues, queue tickets, engagement requests, engagements, omnibrowse and push notifications,
 * through Glia's public calls against the backend stand-in, whose Java calls play the operator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class QueueEngagementTest {
    /**
     * A new BackendHarness for each test, closed in tearDown.
     */
    private BackendHarness harness;
    private Application app;
    /**
     * Ticket and push lookups use this id; the push test replaces it with the visitor created for
     * the new device token.
     */
    private String visitorId;

    @Before
    public void setUp() {
        harness = BackendHarness.start();
        app = RuntimeEnvironment.getApplication();
        GliaTestSupport.initAndConnect(app, harness);
        // Takes the first visitor the backend lists once initAndConnect has returned.
        visitorId = harness.backend.visitors().get(0).id;
    }

    @After
    public void tearDown() {
        // The activity that initAndConnect opened is closed, and the looper idled for the
        // lifecycle stop, before the backend shuts down.
        GliaTestSupport.finish();
        harness.close();
    }

    @Test
    public void queuesAreListedAndReportStateChangesUntilUnsubscribed() {
        // The site starts with one queue, Support, in the OPEN state; getQueues answers through a
        // RequestCallback.
        Queue[] queues = call(Glia::getQueues).value;
        assertEquals(1, queues.length);
        assertEquals(harness.queueId, queues[0].getId());
        assertEquals("Support", queues[0].getName());
        assertEquals(QueueState.Status.OPEN, queues[0].getState().getStatus());

        List<Queue> updates = new CopyOnWriteArrayList<>();
        Consumer<Queue> listener = updates::add;
        List<GliaException> errors = new CopyOnWriteArrayList<>();
        // Errors are collected so the polling loop below can subscribe again.
        Glia.subscribeToQueueStateUpdates(harness.queueId, errors::add, listener);
        await("the queue channel", () -> harness.backend.pubsub().isJoined("queue:multi"));
        // The watch goes out once the channel is joined: the state changes until one is reported.
        // An error reported for the subscription is answered by subscribing again, as a host would.
        await("a queue state change", () -> {
            // Each poll first resubscribes if an error came, then sets the state to closed again.
            // Repeating the change means one made before the watch was active is made again after
            // it.
            if (!errors.isEmpty()) {
                errors.clear();
                Glia.unsubscribeFromQueueUpdates(error -> { }, listener);
                Glia.subscribeToQueueStateUpdates(harness.queueId, errors::add, listener);
            }
            harness.backend.queues().setQueueState(harness.queueId, "closed");
            return !updates.isEmpty();
        });
        assertEquals(harness.queueId, updates.get(0).getId());
        assertEquals(QueueState.Status.CLOSED, updates.get(0).getState().getStatus());

        // A queue watched while the channel is joined reports its changes too.
        String billing = harness.backend.queues().addQueue(harness.siteId, "Billing");
        List<Queue> billingUpdates = new CopyOnWriteArrayList<>();
        Consumer<Queue> billingListener = billingUpdates::add;
        // Subscribed after queue:multi is already joined; updates for this queue show that a later
        // watch is served on the same channel.
        Glia.subscribeToQueueStateUpdates(billing, error -> { }, billingListener);
        await("a change of the queue watched later", () -> {
            harness.backend.queues().setQueueState(billing, "closed");
            return !billingUpdates.isEmpty();
        });
        Glia.unsubscribeFromQueueUpdates(error -> { }, billingListener);

        // From here the size of updates must stay fixed. A second listener on the same queue is
        // awaited, so the check that updates did not grow runs only after a change has been
        // delivered.
        Glia.unsubscribeFromQueueUpdates(error -> { }, listener);
        int reported = updates.size();
        // Reopened before the new subscription, so each polled switch to full below is a real
        // change.
        harness.backend.queues().setQueueState(harness.queueId, "open");
        List<Queue> later = new CopyOnWriteArrayList<>();
        Glia.subscribeToQueueStateUpdates(harness.queueId, error -> { }, later::add);
        await("a later change", () -> {
            harness.backend.queues().setQueueState(harness.queueId, "full");
            return !later.isEmpty();
        });
        assertEquals(reported, updates.size());
    }

    @Test
    public void queueingAsksForPermissionsThenTicketsUpdateAndCancel() {
        // The activity lets the shadow record permission requests; each request code ties a prompt
        // to its onRequestPermissionsResult call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<QueueTicket> tickets = new CopyOnWriteArrayList<>();
        Glia.on(Glia.Events.QUEUE_TICKET, tickets::add);

        // Audio: the microphone is asked for; refused, no ticket is made.
        Done refused = new Done();
        // The cast to String selects one queueForEngagement overload for the null argument.
        Glia.queueForEngagement(harness.queueId, Engagement.MediaType.AUDIO, (String) null, null, 41, refused);
        await("the microphone request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The results are handed to the SDK as a host activity would forward them.
        Glia.onRequestPermissionsResult(41, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(GliaException.Cause.PERMISSIONS_DENIED, refused.await().cause);

        // Video, one way, on a list of queues: the microphone and the camera are asked for first.
        Done queued = new Done();
        Glia.queueForEngagement(new String[]{harness.queueId}, Engagement.MediaType.VIDEO, null,
                new EngagementOptions(MediaDirection.ONE_WAY), 42, queued);
        // Waits on the request code rather than on a non-null request, because the denied audio
        // request stays the last one recorded until code 42 arrives.
        await("the permission request", () -> shadowOf(activity).getLastRequestedPermission().requestCode == 42);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), Arrays.asList(asked));
        // No ticket exists until the permissions are granted.
        assertTrue(harness.backend.queues().tickets(visitorId).isEmpty());
        Glia.onRequestPermissionsResult(42, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(queued.await());
        QueueRoutes.Ticket ticket = harness.backend.queues().waitingTicket(visitorId);
        assertEquals("video", ticket.media);
        // The one-way option reaches the backend in the ticket request's media_options.
        assertTrue(ticket.request.getAsJsonObject("media_options").get("one_way").getAsBoolean());

        await("the ticket event", () -> !tickets.isEmpty());
        assertEquals(ticket.id, tickets.get(0).getId());
        List<QueueTicket.State> states = new CopyOnWriteArrayList<>();
        Glia.subscribeToQueueTicketUpdates(ticket.id, (update, error) -> states.add(update.getState()));
        await("the ticket enqueued", () -> states.contains(QueueTicket.State.ENQUEUED));

        // While it waits, a second ticket is refused.
        assertEquals(GliaException.Cause.ALREADY_QUEUED,
                Done.of(done -> Glia.queueForEngagement(harness.queueId, Engagement.MediaType.TEXT, (String) null, null, 43, done)).cause);

        // The backend's ticket state is read straight after the callback, so the cancel must
        // already be on the server when the callback fires.
        assertNull(Done.of(done -> Glia.cancelQueueTicket(ticket.id, done)));
        assertEquals("cancelled", ticket.state);
        await("the ticket cancelled", () -> states.contains(QueueTicket.State.CANCELLED));

        // A closed queue and a full one refuse tickets, each with its own cause.
        String closed = harness.backend.queues().addQueue(harness.siteId, "Closed");
        harness.backend.queues().setQueueState(closed, "closed");
        assertEquals(GliaException.Cause.QUEUE_CLOSED,
                Done.of(done -> Glia.queueForEngagement(closed, (String) null, done)).cause);
        String full = harness.backend.queues().addQueue(harness.siteId, "Full");
        harness.backend.queues().setQueueState(full, "full");
        assertEquals(GliaException.Cause.QUEUE_FULL,
                Done.of(done -> Glia.queueForEngagement(full, (String) null, done)).cause);
    }

    @Test
    public void engagementRequestsGetTheirOutcomeOrAreCancelled() {
        // The listener is registered after the request exists; the decline is sent later, so no
        // outcome is missed.
        OutgoingEngagementRequest request = requestText().value;
        List<EngagementRequest.Outcome> outcomes = new CopyOnWriteArrayList<>();
        request.on(EngagementRequest.Events.OUTCOME, outcomes::add);

        // A second request while one is pending: the stand-in answers 409.
        assertEquals(GliaException.Cause.ALREADY_QUEUED,
                requestText().error.cause);

        harness.backend.engagements().declineRequest(request.getId());
        await("the declined outcome", () -> !outcomes.isEmpty());
        assertEquals(EngagementRequest.Outcome.DECLINED, outcomes.get(0));

        // The longer requestEngagement overload with request code 44; its outcome is read through
        // getOutcome rather than through an event listener.
        OutgoingEngagementRequest timing = GliaTestSupport.<OutgoingEngagementRequest>call(cb -> Glia.requestEngagement(harness.operatorId, (String) null,
                Engagement.MediaType.TEXT, null, 44, cb)).value;
        harness.backend.engagements().timeOutRequest(timing.getId());
        await("the timed-out outcome", () -> timing.getOutcome().isPresent());
        assertEquals(EngagementRequest.Outcome.TIMED_OUT, timing.getOutcome().get());

        // A third request is accepted because the first two have ended, one declined and one timed
        // out.
        String id = requestText().value.getId();
        assertNull(Done.of(done -> Glia.cancelEngagementRequest(id, done)));
        assertEquals("cancelled", harness.backend.engagements().request(id).outcome);
    }

    @Test
    public void anAcceptedEngagementIsCurrentUpdatesAndEnds() {
        List<Engagement> started = new CopyOnWriteArrayList<>();
        Glia.on(Glia.Events.ENGAGEMENT, started::add);
        OutgoingEngagementRequest request = requestText().value;
        // acceptRequest returns the backend's engagement, whose id must match the state id of the
        // SDK's engagement.
        EngagementRoutes.Engagement accepted = harness.backend.engagements().acceptRequest(request.getId());
        // Both the ENGAGEMENT event and the request outcome are awaited, since either may land
        // first.
        await("the engagement", () -> !started.isEmpty() && request.getOutcome().isPresent());
        assertEquals(EngagementRequest.Outcome.ACCEPTED, request.getOutcome().get());
        Engagement engagement = started.get(0);
        assertEquals(accepted.id, engagement.getState().getId());
        // The current engagement must be the same object that the event delivered.
        assertSame(engagement, Glia.getCurrentEngagement().orElse(null));
        assertEquals("Olivia Operator", GliaTestSupport.<Operator>call(cb -> Glia.getOperator(harness.operatorId, cb)).value.getName());

        // A transfer reaches the engagement as a state update with the new operator.
        List<EngagementState> updates = new CopyOnWriteArrayList<>();
        engagement.on(Engagement.Events.STATE_UPDATE, updates::add);
        String other = harness.backend.engagements().addOperator(harness.siteId, "Oscar Operator");
        harness.backend.engagements().transferEngagement(accepted.id, other);
        await("the state update with the new operator",
                () -> updates.stream().anyMatch(update -> other.equals(update.getOperator().getId())));

        // The visitor ends it on the stand-in.
        assertNull(Done.of(engagement::end));
        assertEquals("visitor_hung_up", accepted.endReason);
        await("no current engagement", () -> !Glia.getCurrentEngagement().isPresent());

        // The operator ends the next one: END fires.
        QueueRoutes.Ticket ticket = queueText();
        EngagementRoutes.Engagement next = harness.backend.queues().acceptTicket(ticket.id, harness.operatorId);
        await("the second engagement", () -> started.size() == 2);
        List<Boolean> ended = new CopyOnWriteArrayList<>();
        started.get(1).on(Engagement.Events.END, () -> ended.add(true));
        // The channel join is awaited before the backend ends the engagement, so the end is sent
        // after the SDK is listening on that channel.
        await("the engagement's channel", () -> harness.backend.pubsub().isJoined("engagement:" + next.id));
        assertTrue(harness.backend.engagements().endEngagement(next.id));
        await("the end", () -> !ended.isEmpty());
        await("no current engagement after the end", () -> !Glia.getCurrentEngagement().isPresent());
    }

    @Test
    public void omnibrowseGivesTheVisitorCodeAndProactiveRequests() {
        // The code the SDK reports for the visitor must equal the one the backend holds.
        assertEquals(harness.backend.engagements().visitorCode(visitorId),
                call(Glia.omnibrowse::getVisitorCode).value.getCode());

        List<IncomingEngagementRequest> incoming = new CopyOnWriteArrayList<>();
        List<OmnibrowseEngagement> engagements = new CopyOnWriteArrayList<>();
        Glia.omnibrowse.on(Omnibrowse.Events.ENGAGEMENT_REQUEST, incoming::add);
        Glia.omnibrowse.on(Omnibrowse.Events.ENGAGEMENT, engagements::add);

        // Named declined for the outcome it is given below.
        EngagementRoutes.Request declined = harness.backend.engagements().sendProactiveRequest(visitorId, harness.operatorId);
        await("the proactive request", () -> !incoming.isEmpty());
        assertEquals(declined.id, incoming.get(0).getId());
        assertEquals("Olivia Operator", incoming.get(0).getOperator().getName());
        assertNull(Done.of(incoming.get(0)::decline));
        assertEquals("declined", declined.outcome);

        EngagementRoutes.Request accepted = harness.backend.engagements().sendProactiveRequest(visitorId, harness.operatorId);
        await("the second proactive request", () -> incoming.size() == 2);
        // Accepting the second request must lead to an OmnibrowseEngagement whose id matches the
        // backend's current engagement for the visitor.
        assertNull(Done.of(done -> incoming.get(1).accept(null, done)));
        assertEquals("accepted", accepted.outcome);
        await("the omnibrowse engagement", () -> !engagements.isEmpty());
        assertEquals(harness.backend.engagements().currentEngagement(visitorId).id, engagements.get(0).getState().getId());
    }

    @Test
    public void pushTypesGoWithTheTicketAndMessagesTokensAndOpeningsArrive() {
        PushNotifications push = Glia.getPushNotifications();
        List<String> tokens = new CopyOnWriteArrayList<>();
        List<GliaPushMessage> messages = new CopyOnWriteArrayList<>();
        push.on(PushNotifications.Events.FCM_TOKEN, tokens::add);
        push.on(PushNotifications.Events.FCM_MESSAGE, messages::add);

        // The host's messaging service gets a new token.
        GliaFcmService service = Robolectric.setupService(GliaFcmService.class);
        // onNewToken fires FCM_TOKEN at once, without running the looper, since the next line
        // checks it directly.
        service.onNewToken("device-token-1");
        assertEquals(List.of("device-token-1"), tokens);
        // The SDK makes a visitor with the new token (device_token), who queues from here on.
        await("the visitor with the token", () -> harness.backend.visitors().stream().anyMatch(visitor ->
                "device-token-1".equals(visitor.pushToken) && harness.backend.pubsub().isJoined("visitor_state:" + visitor.id)));
        // visitorId now points to the visitor carrying the token, so queueText and the ticket and
        // push lookups below use this visitor.
        visitorId = harness.backend.visitors().stream().filter(visitor -> "device-token-1".equals(visitor.pushToken))
                .findFirst().get().id;

        // UNKNOWN has no event of its own and is left out.
        push.subscribeTo(app, List.of(PushNotificationType.START, PushNotificationType.MESSAGE, PushNotificationType.UNKNOWN));
        // Three types go in and two push events come back, with UNKNOWN dropped.
        assertEquals(2, push.getPushEvents().size());
        queueText();
        // The queued ticket carries two webhooks, one for each push event the SDK kept.
        assertEquals(2, harness.backend.engagements().webhooks(visitorId).size());

        // The operator takes the ticket and writes: the stand-in makes the pushes the device gets.
        QueueRoutes.Ticket ticket = harness.backend.queues().waitingTicket(visitorId);
        EngagementRoutes.Engagement engagement = harness.backend.queues().acceptTicket(ticket.id, harness.operatorId);
        harness.backend.chat().sendMessage(engagement.id, "Hello");
        List<EngagementRoutes.Push> pushes = harness.backend.engagements().pushes(visitorId);
        assertEquals(2, pushes.size());
        // Index 1 is the push for the chat message; its data is fed to the service below.
        EngagementRoutes.Push message = pushes.get(1);
        assertEquals("device-token-1", message.deviceToken);
        // Delivered to the service as FCM would deliver it; it must come out as a received
        // CHAT_MESSAGE.
        service.onMessageReceived(new RemoteMessage.Builder("device-token-1@fcm.googleapis.com").setData(message.data).build());
        await("the FCM message", () -> !messages.isEmpty());
        assertEquals(GliaPushMessage.Action.NOTIFICATION_RECEIVED, messages.get(0).getAction());
        assertEquals(GliaPushMessage.PushType.CHAT_MESSAGE, messages.get(0).getType());

        // The visitor opens the notification: the main activity's extras carry the same data.
        Bundle extras = new Bundle();
        extras.putString("google.message_id", "0:1");
        message.data.forEach(extras::putString);
        GliaPushMessage opened = push.handleOnMainActivityCreate(extras);
        assertEquals(GliaPushMessage.Action.NOTIFICATION_OPENED, opened.getAction());
        assertEquals(GliaPushMessage.PushType.CHAT_MESSAGE, opened.getType());
        assertEquals(2, messages.size());
    }

    /** Asks the harness's operator for a text engagement. */
    private GliaTestSupport.Result<OutgoingEngagementRequest> requestText() {
        return call(cb -> Glia.requestEngagement(harness.operatorId, (String) null, cb));
    }

    /** Queues for a text engagement on the harness's queue; returns the stand-in's ticket. */
    private QueueRoutes.Ticket queueText() {
        // Fails the test if queueing reports an error; the ticket is then looked up by visitorId.
        assertNull(Done.of(done -> Glia.queueForEngagement(harness.queueId, (String) null, done)));
        return harness.backend.queues().waitingTicket(visitorId);
    }

    /** A Consumer&lt;GliaException&gt; callback: null on success, the error otherwise. */
    private static final class Done implements Consumer<GliaException> {
        /**
         * The error is wrapped in an Optional so a null error still sets the reference: null means
         * no answer yet, and an empty Optional means success.
         */
        private final AtomicReference<Optional<GliaException>> result = new AtomicReference<>();

        /**
         * Runs the call with a new Done and blocks, running the main looper, until the callback
         * fires; it then returns the error, or null on success.
         */
        static GliaException of(Consumer<Consumer<GliaException>> call) {
            Done done = new Done();
            call.accept(done);
            return done.await();
        }

        @Override
        public void accept(GliaException error) {
            result.set(Optional.ofNullable(error));
        }

        GliaException await() {
            GliaTestSupport.await("the SDK's answer", () -> result.get() != null);
            // Throws an AssertionError if no answer comes within thirty seconds; otherwise returns
            // the error, or null on success.
            return result.get().orElse(null);
        }
    }
}
