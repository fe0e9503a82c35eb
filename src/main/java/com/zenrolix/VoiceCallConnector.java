/*
 * Connects a visitor to a voice conference in two steps. A device token is fetched through
 * VisitorApiClient, then the Twilio Voice SDK connects with it on the main thread through
 * VoiceConnector. The Single completes when VoiceCallListener reports the first connect or connect
 * failure. Muting the resulting VoiceCall goes back through the REST API, not the Twilio call.
 */
package com.zenrolix;

import android.content.Context;

import com.twilio.voice.CallException;
import com.twilio.voice.ConnectOptions;

import java.util.HashMap;
import java.util.Map;

public class VoiceCallConnector {

  private final VisitorApiClient api;
  private final VoiceConnector twilio;

  public VoiceCallConnector(VisitorApiClient api, VoiceConnector twilio) {
    this.api = api;
    this.twilio = twilio;
  }

  private ConnectOptions connectOptionsFor(String conferenceId, String accessToken) {
    // Swaps the argument order to match createConnectOptions.
    return createConnectOptions(accessToken, conferenceId);
  }

  public VoiceCallConnector(VisitorApiClient api) {
    this(api, new VoiceConnector());
  }

  public io.reactivex.rxjava3.core.Single<VoiceCall> connect(String conferenceId, String visitorToken, Context context) {
    // Nothing runs until subscription. The token request starts first and the Twilio connect only
    // after the token arrives; a token error means no connect is attempted.
    return api.getAccessToken(visitorToken, conferenceId)
        .map((String token) -> connectOptionsFor(conferenceId, token))
        .flatMap((ConnectOptions connectOptions) -> connectWithOptions(conferenceId, context, visitorToken,
            connectOptions));
  }

  private io.reactivex.rxjava3.core.SingleSource<VoiceCall> connectWithOptions(String conferenceId, Context context,
      String visitorToken, ConnectOptions connectOptions) {

    return connectWith(conferenceId, connectOptions, context, visitorToken);
  }

  private io.reactivex.rxjava3.core.Single<VoiceCall> connectWith(String conferenceId, ConnectOptions connectOptions,
      Context context, String visitorToken) {
    // Each subscription creates a new VoiceCall and starts a new connection attempt.
    return io.reactivex.rxjava3.core.Single.create(
        (io.reactivex.rxjava3.core.SingleEmitter<VoiceCall> callback) -> connectCall(
            conferenceId,
            visitorToken,
            context,
            connectOptions,
            callback));
  }

  private void setMuted(String visitorToken, String conferenceId, boolean muted) {
    api.setMuted(visitorToken, conferenceId, muted);
  }

  private void connectCall(String conferenceId, String visitorToken, Context context,
      ConnectOptions connectOptions, io.reactivex.rxjava3.core.SingleEmitter<VoiceCall> callback) {

    // The mute consumer captures this visitor token and conference id, so mute requests use the
    // same credentials as the connection.
    VoiceCall voiceCall = new VoiceCall(conferenceId,
        value -> setMuted(visitorToken, conferenceId, value));

    twilio.connectOnMainThread(
        context,
        connectOptions,
        new VoiceCallListener(this, callback, voiceCall));
  }

  private ConnectOptions createConnectOptions(String accessToken, String conferenceId) {
    Map<String, String> params = new HashMap<>();
    params.put("conference_id", conferenceId);
    // The conference id reaches Twilio as the "conference_id" connect parameter, alongside the
    // access token.
    return new ConnectOptions.Builder(accessToken).params(params).build();
  }

  MedraException mapError(CallException exception) {
    // Three Twilio error codes map to NETWORK_TIMEOUT and all others to INTERNAL_ERROR. It is
    // package-private so VoiceCallListener can call it.
    switch (exception.getErrorCode()) {
      case 31005:
      case 31502:
      case 31530:
        return new MedraException(exception.getMessage(), MedraException.ErrorCause.NETWORK_TIMEOUT);
      default:
        return new MedraException(exception.getMessage(), MedraException.ErrorCause.INTERNAL_ERROR);
    }
  }
}
