/*
 * Bridges Firebase Cloud Messaging to the SDK. setup checks that Firebase and an app-level
 * messaging service exist, then fetches the registration token asynchronously into a
 * BehaviorSubject. Incoming messages and notification-opened bundles are parsed into PushData,
 * turned into push messages and emitted on a PublishSubject. The constructor hands both subjects
 * to an EventProxy under the FCM_TOKEN and FCM_MESSAGE names, and on/off register handlers there.
 * The subscribed notification events are kept separately, and each subscribeTo call replaces that
 * set whole.
 */
package com.zenrolix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.zenrolix.androidsdk.fcm.GliaPushMessage;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;
import com.zenrolix.androidsdk.fcm.PushNotificationType;
import com.zenrolix.androidsdk.fcm.PushNotifications;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class PushNotificationService implements PushNotifications {

  private final PushNotificationParser messageParser;
  /**
   * Replaced, never changed in place, by both subscribeTo overloads. getPushEvents hands out this
   * same set.
   */
  private Set<PushNotificationEvent> pushEvents = new HashSet<>();
  /**
   * Starts as Optional.empty and always holds the latest token, which getToken reads and which new
   * subscribers receive first.
   */
  private final io.reactivex.rxjava3.subjects.BehaviorSubject<Optional<String>> tokenSubject =
      io.reactivex.rxjava3.subjects.BehaviorSubject.createDefault(Optional.empty());
  /**
   * A PublishSubject keeps nothing, so a handler registered after a message was emitted never sees
   * that message.
   */
  private final io.reactivex.rxjava3.subjects.Subject<GliaPushMessage> messageSubject = PublishSubject.create();
  private final EventProxy eventBus = new EventProxy();

  public PushNotificationService() {
    this(new PushNotificationParser());
  }

  private static String tokenOrEmpty(Optional<String> token) {
    return token.orElse("");
  }

  private boolean isFirebaseAvailable() {
    Class<FirebaseMessagingService> firebaseMessagingServiceClass = null;
    try {
      firebaseMessagingServiceClass = FirebaseMessagingService.class;
      String directBootRemoteIntent = FirebaseMessagingService.ACTION_DIRECT_BOOT_REMOTE_INTENT;
    } catch (Exception ignored) {
    }
    return firebaseMessagingServiceClass != null;
  }

  public void setup(Context context) {
    // Setup stops with an info log if either check fails, and fetchToken runs only after both
    // pass.
    if (!isFirebaseAvailable()) {
      Logger2.info("Glia:PushNotifications",
          "The firebase-messaging dependency is not installed. Stopping setup the push notifications for Glia.");
      return;
    }

    if (!hasMessagingService(context)) {
      Logger2.info("Glia:PushNotifications",
          "A FirebaseMessagingService is not configured in the AndroidManifest. Stopping setup the push notifications for Glia.");
      return;
    }
    fetchToken();
  }

  @Override
  public void subscribeTo(Collection<PushNotificationEvent> pushEvents) {
    // Copies the argument, so later changes to the caller's collection don't leak in, and
    // duplicates collapse.
    this.pushEvents = new HashSet<>(pushEvents);
  }

  public PushNotificationService(PushNotificationParser messageParser) {
    this.messageParser = messageParser;

    // skip(1) drops the value the BehaviorSubject replays on subscription, so handlers hear only
    // later updates. Repeats are then dropped after mapping: Optional("a"), Optional("a"), empty
    // reaches them as "a" and then "".
    eventBus.proxyEvent(
        PushNotifications.Events.FCM_TOKEN.getName(),
        tokenSubject
            .skip(1L)
            .map(PushNotificationService::tokenOrEmpty)
            .distinctUntilChanged());
    eventBus.proxyEvent(
        PushNotifications.Events.FCM_MESSAGE.getName(),
        messageSubject);
  }

  /**
   * Builds events for START, MESSAGE and TRANSFER, naming them from the context's string
   * resources.
   */
  public static Set<PushNotificationEvent> defaultEvents(Context context) {
    List<PushNotificationType> defaultTypes = Arrays.asList(PushNotificationType.START,
        PushNotificationType.MESSAGE, PushNotificationType.TRANSFER);
    return toEvents(context, defaultTypes);
  }

  private boolean hasMessagingService(Context context) {
    PackageManager manager = context.getPackageManager();
    Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
    intent.setPackage(context.getPackageName());
    // Looks for services in this app's own package that handle the Firebase MESSAGING_EVENT
    // action.
    List<ResolveInfo> services =
        manager.queryIntentServices(intent, PackageManager.MATCH_ALL);

    // Counts only services whose class name differs from the base FirebaseMessagingService. If the
    // base class is the only match, the result is false and setup stops.
    return services.stream().anyMatch(PushNotificationService::isOtherService);
  }

  /**
   * Replaces the subscribed events with the events of the given notification types.
   */
  @Override
  public void subscribeTo(Context context, Collection<PushNotificationType> notifications) {
    pushEvents = toEvents(context, notifications);
  }

  /**
   * Returns a new Set, so repeated types yield one event each.
   */
  private static Set<PushNotificationEvent> toEvents(Context context,
      Collection<PushNotificationType> notifications) {
    // UNKNOWN has no string resource (id 0) and no webhook event, so it is left out.
    return notifications.stream().filter((type) -> type.getStringResId() != 0)
        .map((type) -> toEvent(context, type))
        .collect(Collectors.toSet());
  }

  private void fetchToken() {
    try {
      // getToken returns at once and the token arrives later in onTokenFetched, so getToken() can
      // still be null right after setup.
      FirebaseMessaging.getInstance().getToken()
          .addOnCompleteListener(this::onTokenFetched);
    } catch (Exception ignored) {
      // Reached when starting the request throws before any Task exists. Failures of the Task
      // itself are handled in onTokenFetched.
      Logger2.warn("Glia:PushNotifications",
          "Failed to interact with the FirebaseMessaging. Please make sure that the push notifications are configured correctly.");
    }
  }

  private static PushNotificationEvent toEvent(Context context, PushNotificationType type) {
    return new PushNotificationEvent(type, context.getString(type.getStringResId()));
  }

  /**
   * The notification type wins over the event name. MESSAGE data becomes CHAT_MESSAGE whatever its
   * event name, other data named "queued_message.created" becomes QUEUED_MESSAGE, and anything
   * else is UNIDENTIFIED.
   */
  public PushMessageImpl toPushMessage(PushData data, GliaPushMessage.Action action) {
    GliaPushMessage.PushType type = GliaPushMessage.PushType.UNIDENTIFIED;
    if (data.getType() == PushNotificationType.MESSAGE) {
      type = GliaPushMessage.PushType.CHAT_MESSAGE;
    } else if ("queued_message.created".equals(data.getEventName())) {
      type = GliaPushMessage.PushType.QUEUED_MESSAGE;
    }
    return new PushMessageImpl(action, type);
  }

  public io.reactivex.rxjava3.core.Observable<Optional<String>> tokenChanges() {
    // Unlike the FCM_TOKEN event, this emits the current token first (empty if none has arrived),
    // then each change.
    return tokenSubject.distinctUntilChanged();
  }

  private void onTokenFetched(Task<String> task) {
    // A failed task or a null result leaves the stored token unchanged and only logs a warning.
    boolean success = task.isSuccessful() && task.getResult() != null;
    if (!success) {
      Logger2.warn("Glia:PushNotifications", "Fetching FCM registration token failed");
      return;
    }

    updateFcmToken(task.getResult());
  }

  private static boolean isOtherService(ResolveInfo info) {
    return !info.serviceInfo.name
        .equals("com.google.firebase.messaging.FirebaseMessagingService");
  }

  @Override
  public Set<PushNotificationEvent> getPushEvents() {
    return pushEvents;
  }

  @Override
  public String getToken() {
    // Returns null while no token is known, including after updateFcmToken(null).
    return tokenSubject.getValue().orElse(null);
  }

  @Override
  public GliaPushMessage handleOnMainActivityCreate(Bundle bundle) {
    PushData data = messageParser.parseBundle(bundle);
    // A null result means the bundle didn't parse as a push, and nothing is emitted.
    if (data == null) {
      return null;
    }
    PushMessageImpl message = toPushMessage(data, GliaPushMessage.Action.NOTIFICATION_OPENED);
    // FCM_MESSAGE handlers get the NOTIFICATION_OPENED message before the caller receives the same
    // object.
    messageSubject.onNext(message);
    return message;
  }

  @Override
  public <T> void off(PushNotificationsEvent<T> event, Consumer<T> handler) {
    eventBus.unsubscribeConsumer(event.getName(), handler);
  }

  @Override
  public <T> void on(PushNotificationsEvent<T> event, Consumer<T> handler) {
    eventBus.subscribeTyped(event.getName(), event.getType(), handler);
  }

  @Override
  public void onNewMessage(RemoteMessage remoteMessage) {
    PushData data = messageParser.parse(remoteMessage);
    PushMessageImpl message = toPushMessage(data, GliaPushMessage.Action.NOTIFICATION_RECEIVED);
    // Every received message is emitted as NOTIFICATION_RECEIVED; pushEvents is not consulted
    // here.
    messageSubject.onNext(message);
  }

  @Override
  public void updateFcmToken(String token) {
    // A null token is stored as empty, which FCM_TOKEN handlers receive as "" and tokenChanges as
    // Optional.empty.
    tokenSubject.onNext(Optional.ofNullable(token));
  }
}
