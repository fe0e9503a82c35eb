/*
 * Adapts a VoiceCall to the Audio interface. Mute, unmute and the hold handler go straight to the
 * call. Status comes from a stream built once in the constructor, which turns the call's event
 * names into Status values and keeps only the newest one in a one-slot ReplaySubject that
 * getStatus reads.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Audio;
import com.zenrolix.androidsdk.comms.Media.Status;

import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.function.Consumer;

public class AudioController implements Audio {

  private final VoiceCall call;
  private final ReplaySubject<Status> statusSubject = ReplaySubject.createWithSize(1);

  /**
   * The stream emits PLAYING before any call event and skips repeated event names. It completes
   * right after the first DISCONNECTED passes through, and an unlisted event name ends it with an
   * IllegalStateException.
   */
  private void subscribeStatus(io.reactivex.rxjava3.core.Observer<Status> destination) {
    call.observeEvents()
        .distinctUntilChanged()
        .map(AudioController::parseStatusEvent)
        .startWithItem(Status.PLAYING)
        .takeUntil(AudioController::isDisconnected)
        .subscribe(destination);
  }

  private static Status parseStatusEvent(String eventName) {
    switch (eventName) {
      case "disconnected":
        return Status.DISCONNECTED;
      case "unmuted":
        return Status.PLAYING;
      case "muted":
        return Status.PAUSED;
      default:
        throw new IllegalStateException("Unsupported event type: " + eventName);
    }
  }

  private static boolean isDisconnected(Status status) {
    return status == Status.DISCONNECTED;
  }

  public AudioController(VoiceCall call) {
    this.call = call;
    // The call field must be assigned first, because subscribeStatus reads it. startWithItem puts
    // PLAYING into the subject during this call, so getStatus has a value as soon as the
    // constructor returns.
    subscribeStatus(statusSubject);
  }

  @Override
  public void setOnHoldHandler(Consumer<Boolean> handler) {
    call.setHoldListener(handler);
  }

  @Override
  public Status getStatus() {
    return statusSubject.getValue();
  }

  @Override
  public void mute() {
    call.setMuted(true);
  }

  @Override
  public void unmute() {
    call.setMuted(false);
  }
}
