/*
 * Example run that prints how the SDK's queueing, engagement, push, engagement request and
 * omnibrowse calls answer, with the backend harness acting as the operator. It registers push
 * listeners and a device token, connects, lists the queues, queues for an engagement and waits for
 * the operator to accept the ticket. Pushes the backend records are fed back through the FCM
 * service to reach the push listeners. It then ends the engagement, has an outgoing request
 * declined and declines an incoming proactive request. Each listener is registered before the
 * backend step that fires its event.
 */
package com.zenrolix.androidsdk;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static com.zenrolix.androidsdk.GliaTestSupport.call;

import android.app.Application;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.zenrolix.androidsdk.fcm.GliaFcmService;
import com.zenrolix.androidsdk.fcm.GliaPushMessage;
import com.zenrolix.androidsdk.fcm.PushNotificationType;
import com.zenrolix.androidsdk.fcm.PushNotifications;
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;
import com.zenrolix.androidsdk.queuing.Queue;
import com.zenrolix.androidsdk.queuing.QueueTicket;
import com.zenrolix.backend.BackendHarness;
import com.zenrolix.backend.EngagementRoutes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The engagement SDK's queue, engagement, omnibrowse and push calls against the backend stand-in,
 * whose Java calls play the operator; printed as they answer. Run alone:
 * mvn -q -B test -Dtest=GliaEngagementExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class GliaEngagementExample {

    @Test
    public void run() {
        // try-with-resources closes the harness after the run, including when a step throws.
        try (BackendHarness harness = BackendHarness.start()) {
            Application app = RuntimeEnvironment.getApplication();
            PushNotifications push = Glia.getPushNotifications();
            push.on(PushNotifications.Events.FCM_TOKEN, token -> System.out.println("FCM_TOKEN: " + token));
            push.on(PushNotifications.Events.FCM_MESSAGE, message -> System.out.println("FCM_MESSAGE: "
                    + message.getAction() + " " + message.getType()));
            // The FCM service is created through Robolectric and given a device token before the
            // SDK is initialized and subscribes to START and MESSAGE pushes.
            GliaFcmService messaging = Robolectric.setupService(GliaFcmService.class);
            messaging.onNewToken("example-device-token");
            GliaTestSupport.initAndConnect(app, harness);
            push.subscribeTo(app, List.of(PushNotificationType.START, PushNotificationType.MESSAGE));

            for (Queue queue : GliaTestSupport.<Queue[]>call(Glia::getQueues).value) {
                System.out.println("queue: " + queue.getName() + " " + queue.getState().getStatus());
            }

            List<QueueTicket> tickets = new CopyOnWriteArrayList<>();
            List<Engagement> engagements = new CopyOnWriteArrayList<>();
            Glia.on(Glia.Events.QUEUE_TICKET, tickets::add);
            Glia.on(Glia.Events.ENGAGEMENT, engagements::add);
            AtomicReference<String> queued = new AtomicReference<>();
            // String.valueOf turns a null error into the string null, so queued becomes non-null
            // once the callback has run, even on success.
            Glia.queueForEngagement(harness.queueId, (String) null, error -> queued.set(String.valueOf(error)));
            await("the ticket", () -> queued.get() != null && !tickets.isEmpty());
            System.out.println("queueForEngagement(text): error " + queued.get() + ", ticket " + tickets.get(0).getState());

            // The backend accepts the ticket as the harness operator, and the ENGAGEMENT listener
            // then receives the engagement.
            harness.backend.queues().acceptTicket(tickets.get(0).getId(), harness.operatorId);
            await("the engagement", () -> !engagements.isEmpty());
            Engagement engagement = engagements.get(0);
            System.out.println("ENGAGEMENT: " + engagement.getState().getId() + " with "
                    + engagement.getState().getOperator().getName() + ", current: "
                    + Glia.getCurrentEngagement().isPresent());
            // The visitor id comes from the backend's engagement record and keys the webhook and
            // push lookups below.
            String visitorId = harness.backend.engagements().engagement(engagement.getState().getId()).visitorId;
            for (JsonElement webhook : harness.backend.engagements().webhooks(visitorId)) {
                System.out.println("webhook of the ticket: " + webhook.getAsJsonObject().get("events"));
            }
            harness.backend.chat().sendMessage(engagement.getState().getId(), "Hello from the operator");
            // Each push the backend recorded for the visitor is replayed into the FCM service as a
            // RemoteMessage. It is addressed to the push's device token at the FCM domain and
            // carries the push's data, which lets the FCM_MESSAGE listener print it.
            for (EngagementRoutes.Push each : harness.backend.engagements().pushes(visitorId)) {
                messaging.onMessageReceived(new RemoteMessage.Builder(each.deviceToken + "@fcm.googleapis.com").setData(each.data).build());
            }
            AtomicReference<String> ended = new AtomicReference<>();
            engagement.end(error -> ended.set(String.valueOf(error)));
            // Waits for both the end callback and the SDK no longer reporting a current
            // engagement.
            await("the end", () -> ended.get() != null && !Glia.getCurrentEngagement().isPresent());
            System.out.println("end(): error " + ended.get());

            OutgoingEngagementRequest request = GliaTestSupport.<OutgoingEngagementRequest>call(callback ->
                    Glia.requestEngagement(harness.operatorId, (String) null, callback)).value;
            request.on(EngagementRequest.Events.OUTCOME, outcome -> System.out.println("request outcome: " + outcome));
            // The backend declines the outgoing request, which sets its outcome and fires the
            // OUTCOME listener.
            harness.backend.engagements().declineRequest(request.getId());
            await("the outcome", () -> request.getOutcome().isPresent());

            System.out.println("visitor code: " + call(Glia.omnibrowse::getVisitorCode).value.getCode());
            List<IncomingEngagementRequest> incoming = new CopyOnWriteArrayList<>();
            Glia.omnibrowse.on(Omnibrowse.Events.ENGAGEMENT_REQUEST, incoming::add);
            // The backend sends a proactive request from the operator to this visitor, and it
            // arrives through omnibrowse's ENGAGEMENT_REQUEST event.
            harness.backend.engagements().sendProactiveRequest(visitorId, harness.operatorId);
            await("the proactive request", () -> !incoming.isEmpty());
            AtomicReference<String> declined = new AtomicReference<>();
            // The decline reports back through the same String.valueOf pattern as
            // queueForEngagement.
            incoming.get(0).decline(error -> declined.set(String.valueOf(error)));
            await("the decline", () -> declined.get() != null);
            System.out.println("ENGAGEMENT_REQUEST from " + incoming.get(0).getOperator().getName() + ", declined: error " + declined.get());
            // The SDK is finished inside the try, before the harness closes.
            GliaTestSupport.finish();
        }
    }
}
