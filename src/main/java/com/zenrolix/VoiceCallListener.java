/*
 * Relays Twilio call events. The first connect or connect failure settles the Single from
 * VoiceCallConnector, and later reconnect and disconnect events go to the VoiceCall itself.
 */
package com.zenrolix;

import com.twilio.voice.Call;
import com.twilio.voice.CallException;

class VoiceCallListener implements Call.Listener {

  final VoiceCallConnector connector;
  final io.reactivex.rxjava3.core.SingleEmitter<VoiceCall> callback;
  final VoiceCall voiceCall;

  public VoiceCallListener(VoiceCallConnector connector,
      io.reactivex.rxjava3.core.SingleEmitter<VoiceCall> callback, VoiceCall voiceCall) {

    this.connector = connector;
    this.callback = callback;
    this.voiceCall = voiceCall;
  }

  @Override
  public void onRinging(Call call) {
    voiceCall.onRinging(call);
  }

  @Override
  public void onConnectFailure(Call call, CallException exception) {
    callback.onError(connector.mapError(exception));
  }

  @Override
  public void onConnected(Call call) {

    // The Twilio call is attached before onSuccess, so the subscriber receives a VoiceCall that
    // already holds it.
    voiceCall.setCall(call);
    callback.onSuccess(voiceCall);
  }

  @Override
  public void onReconnecting(Call call, CallException exception) {
    // Reconnecting is reported to the VoiceCall as a connect failure, and reconnected as
    // connected.
    voiceCall.onConnectFailure(call, exception);
  }

  @Override
  public void onReconnected(Call call) {
    voiceCall.onConnected(call);
  }

  @Override
  public void onDisconnected(Call call, CallException exception) {
    voiceCall.onCallDisconnected(call, exception);
  }

}
