/*
 * Wraps the local outgoing media stream, tying it to a disconnect signal and, for pausable
 * capturers, relaying the holder's "paused" and "resumed" states to the peer as "video-paused" and
 * "video-resumed" messages. All subscriptions gather in one CompositeDisposable, which disconnect
 * disposes after releasing the capture source and before the base class disconnects.
 */
package com.zenrolix;

import com.zenrolix.medra.internal.webrtc.PausableVideoCapturer;
import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.MediaStream;

import org.json.JSONObject;

public class OutgoingMedraStream extends MediaStreamHolder {
  private final LogWriter logger;
  private final MediaCaptureController videoSource;
  private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
  public OutgoingMedraStream(MediaStream stream, io.reactivex.rxjava3.core.Completable disconnectedSignal, MediaCaptureController videoSource, EglBase.Context eglContext, ConnectionChannel messageSender, LogWriter logger) {
    super(stream, eglContext);
    this.videoSource = videoSource;
    this.logger = logger;
    this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    // When the signal completes, "disconnected" is published; errors are only logged.
    disposables.add(disconnectedSignal
        .subscribe(this::notifyDisconnected, this::logError));
    // Only capturers that can pause get pause tracking; others send no pause messages.
    if (videoSource instanceof PausableVideoCapturer) {
      disposables.add(observeState("paused")
          .subscribe(state -> notifyVideoPaused(messageSender, state), this::logError));
      disposables.add(observeState("resumed")
          .subscribe(state -> notifyVideoResumed(messageSender, state), this::logError));
    }
  }

  private static void notifyVideoResumed(ConnectionChannel channel, String state) {
    // The state value is not forwarded, and the message goes out with a null payload.
    channel.send("video-resumed", (JSONObject) null);
  }

  private static void notifyVideoPaused(ConnectionChannel channel, String state) {
    channel.send("video-paused", (JSONObject) null);
  }

  private void notifyDisconnected() {
    publishState("disconnected");
  }

  /**
   * Subscriptions handed in here are disposed with the stream's own in disconnect.
   */
  public void addDisposable(io.reactivex.rxjava3.disposables.Disposable disposable) {
    disposables.add(disposable);
  }

  private void logError(Throwable e) {
    // Only the message is logged, at info level; the stack trace is dropped.
    logger.logInfo("Glia:Medra:OutgoingStream", e.getMessage());
  }

  @Override
  public boolean isFrontFacing() {
    return videoSource.isFrontFacing();
  }

  @Override
  public void disconnect() {
    // The capture source is released first, then subscriptions are disposed, then the base stream
    // disconnects.
    videoSource.release();
    disposables.dispose();
    super.disconnect();
  }
}
