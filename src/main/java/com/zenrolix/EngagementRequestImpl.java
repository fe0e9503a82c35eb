/*
 * Client-side handle for one engagement request, identified by its id. The constructor subscribes
 * at once to the engagement manager's outcome stream for that id. Each outcome goes into a
 * single-slot replay subject, which getOutcome reads and which EventProxy exposes as the OUTCOME
 * event. The on and off methods pass listener registration to the proxy, keyed by the event's
 * name.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.EngagementRequest;
import com.zenrolix.androidsdk.internal.engagement.EngagementManager;

import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.Optional;
import java.util.function.Consumer;

public class EngagementRequestImpl implements EngagementRequest {

  /**
   * Evaluates to "Glia:" plus the interface's simple name, not this class's name.
   */
  public static final String TAG = "Glia:" + EngagementRequest.class.getSimpleName();

  private final String requestId;
  private final EventProxy eventProxy;
  private final EngagementManager engagementService;
  /**
   * Keeps only the latest outcome. Any subscriber, even one that arrives after the outcome was
   * published, receives that latest value.
   */
  private final ReplaySubject<Outcome> outcomeSubject = ReplaySubject.createWithSize(1);

  public EngagementRequestImpl(String requestId, EngagementManager engagementService) {
    this.requestId = requestId;
    this.engagementService = engagementService;
    // The outcome subject is registered with the proxy under the OUTCOME event name before the
    // outcome subscription starts.
    eventProxy = new EventProxy();
    eventProxy.proxyEvent(Events.OUTCOME.getName(), outcomeSubject);
    // Called from the constructor, and the subscription's Disposable is not kept, so it lasts as
    // long as the manager's stream keeps it alive.
    listenForOutcome(requestId);
  }

  @Override
  public String getId() {
    return requestId;
  }

  @Override
  public Optional<Outcome> getOutcome() {
    // Empty until the first outcome arrives, and also when the outcome stream ended in an error
    // instead.
    return Optional.ofNullable(outcomeSubject.getValue());
  }

  @Override
  public <T> void off(EngagementRequestEvent<T> event, Consumer<T> listener) {
    eventProxy.unsubscribeConsumer(event.getName(), listener);
  }

  @Override
  public <T> void on(EngagementRequestEvent<T> event, Consumer<T> listener) {
    // The event's type is passed along so the proxy can hand the listener values of that type.
    eventProxy.subscribeTyped(event.getName(), event.getType(), listener);
  }

  @Override
  public void off(EngagementRequestEvent<? super Void> event, Runnable listener) {
    eventProxy.unsubscribeRunnable(event.getName(), listener);
  }

  @Override
  public void on(EngagementRequestEvent<? super Void> event, Runnable listener) {
    eventProxy.subscribeRunnable(event.getName(), listener);
  }

  private void listenForOutcome(String requestId) {
    // Errors are only logged, so a failed stream leaves getOutcome empty with no signal to
    // listeners.
    engagementService.getRequestOutcome(requestId)
      .subscribe(this::publishOutcome, EngagementRequestImpl::logOutcomeError);
  }

  private static void logOutcomeError(Throwable throwable) {
    Logger.error(TAG, "Error listening for Engagement Request outcome", throwable);
  }

  /**
   * Synchronized because a subject's onNext calls must not overlap, and the manager's stream may
   * deliver outcomes on any thread.
   */
  private synchronized void publishOutcome(Outcome outcome) {
    outcomeSubject.onNext(outcome);
  }

  public EngagementManager getEngagementService() {
    return engagementService;
  }
}
