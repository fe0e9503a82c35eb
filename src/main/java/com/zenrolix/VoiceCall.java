/*
 * Wraps one Twilio Voice call for an SDK call id. It carries out mute and hang-up on the Android
 * main thread, reports "muted", "unmuted" and "disconnected" through a PublishSubject, and
 * forwards hold changes to a single listener. setCall must supply the Twilio Call first, or
 * setMuted and hangUp do nothing.
 */
package com.zenrolix;

import android.os.Handler;
import android.os.Looper;

import com.twilio.voice.Call;
import com.twilio.voice.CallException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.function.Consumer;

public class VoiceCall {
    /**
     * Null until setCall is called.
     */
    private Call call;
    private String callId;
    private Consumer<Boolean> holdListener;
    /**
     * A PublishSubject replays nothing, so subscribers get only events that happen after they
     * subscribe.
     */
    private final PublishSubject<String> eventSubject;
    /**
     * Told of each mute change before the Twilio call itself is muted.
     */
    private final BooleanCallback muteController;

    public void onConnected(Call call) {
        // If needed then implement
    }

    private void disconnectCall() {
        call.disconnect();
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public String getCallId() {
        return callId;
    }

    public void onCallDisconnected(Call call, CallException callException) {
        // Emits "disconnected" whatever the exception, including a null one.
        eventSubject.onNext("disconnected");
    }

    public void onConnectFailure(Call call, CallException callException) {
        // If needed then implement
    }

    public void onRinging(Call call) {
        // If needed then implement
    }

    /**
     * Returns without side effects while no call is set. Otherwise the controller is told at once,
     * the Twilio mute is posted to the main thread, and the event is emitted right away, so it may
     * arrive before the call is actually muted.
     */
    public void setMuted(boolean mute) {
        if (call == null) {
            return;
        }
        muteController.onResult(mute);
        new Handler(Looper.getMainLooper()).post(() -> muteCall(mute));
        eventSubject.onNext(mute ? "muted" : "unmuted");
    }

    /**
     * Calls holdListener with the specified parameter.
     *
     * @param onHold     Whether the host holds the call or not
     */
    public void notifyHoldChanged(boolean onHold) {
        // Nothing happens when no listener has been set. Only one listener is kept, and
        // setHoldListener replaces it.
        if (holdListener != null) {
            holdListener.accept(onHold);
        }
    }

    public Observable<String> observeEvents() {
        return eventSubject;
    }

    private void muteCall(boolean mute) {
        call.mute(mute);
    }

    public void hangUp() {
        if (call != null) {
            // The disconnect runs later on the main thread and reads the call at that time, not
            // when hangUp was called.
            new Handler(Looper.getMainLooper()).post(this::disconnectCall);
        }
    }

    public void setHoldListener(Consumer<Boolean> holdListener) {
        this.holdListener = holdListener;
    }

    public VoiceCall(String callId, BooleanCallback muteController) {
        this.callId = callId;
        this.eventSubject = PublishSubject.create();
        this.muteController = muteController;
    }
}
