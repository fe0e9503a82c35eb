/*
 * Calls the conference REST API for a visitor. getAccessToken wraps an asynchronous device-token
 * request in a Single and maps its failures to MedraException causes. setMuted sends mute or
 * unmute commands, tracking only one request at a time, so a new one cancels any still in flight.
 */
package com.zenrolix;

import com.zenrolix.medra.MediaControlRequest;
import com.google.gson.JsonParseException;

import java.io.EOFException;

public class VisitorApiClient {

  private final ConferenceApi api;
  /**
   * Holds the mute request most recently sent and not yet answered, or null. It is read and
   * written by setMuted and its callbacks.
   */
  private retrofit2.Call<Void> pendingCall;

  public io.reactivex.rxjava3.core.Single<String> getAccessToken(String visitorToken, String conferenceId) {
    String bearer = "Bearer " + visitorToken;
    // Single.create runs its lambda on every subscription, so each subscriber triggers its own
    // token request.
    return io.reactivex.rxjava3.core.Single.create(
        (io.reactivex.rxjava3.core.SingleEmitter<String> callback) -> enqueueAccessToken(bearer, conferenceId, callback));
  }

  private void enqueueAccessToken(String bearer, String conferenceId,
      io.reactivex.rxjava3.core.SingleEmitter<String> callback) {

    this.api.fetchDeviceToken(bearer, conferenceId)
        .enqueue(createTokenCallback(callback));
  }

  public void setMuted(String visitorToken, String conferenceId, Boolean mute) {

    if (pendingCall != null) {
      // Toggling quickly (mute, then unmute before the first answers) cancels the mute request, so
      // only the unmute is still awaited.
      pendingCall.cancel();
    }
    String bearer = "Bearer " + visitorToken;
    // mute is unboxed here, so a null value throws NullPointerException.
    String command = mute ? "mute" : "unmute";
    pendingCall = api.updateCall(bearer, conferenceId, new MediaControlRequest(command));

    pendingCall.enqueue(new retrofit2.Callback<Void>() {
      @Override
      public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
        if (!response.isSuccessful()) {
          Throwable throwable = new Throwable(response.message());
        }
        // This is cleared after any response to the stored request, successful or not, so the next
        // call has nothing to cancel.
        if (pendingCall == call) {
          pendingCall = null;
        }
      }

      @Override
      public void onFailure(retrofit2.Call<Void> call, Throwable t) {
        // Retrofit reports a cancelled call through onFailure. The identity check stops that late
        // callback from clearing the newer pending call.
        if (pendingCall == call) {
          pendingCall = null;
        }
      }
    });
  }

  private retrofit2.Callback<DeviceTokenResponse> createTokenCallback(io.reactivex.rxjava3.core.SingleEmitter<String> callback) {
    return new retrofit2.Callback<DeviceTokenResponse>() {
      @Override
      public void onResponse(retrofit2.Call<DeviceTokenResponse> call,
          retrofit2.Response<DeviceTokenResponse> response) {
        // A response.code() from 400 to 499 maps to INVALID_INPUT; any other unsuccessful response
        // maps to INTERNAL_ERROR.
        if (response.isSuccessful()) {

          callback.onSuccess(response.body().getDeviceToken());
        } else if (response.code() >= 400 && response.code() < 500) {

          callback.onError(new MedraException(
              response.message(), MedraException.ErrorCause.INVALID_INPUT));
        } else {

          callback.onError(new MedraException(
              response.message(), MedraException.ErrorCause.INTERNAL_ERROR));
        }
      }

      @Override
      public void onFailure(retrofit2.Call<DeviceTokenResponse> call, Throwable t) {
        // EOFException and JsonParseException come from reading or parsing the body and count as
        // INTERNAL_ERROR. Any other failure, such as a network IOException, becomes
        // NETWORK_TIMEOUT.
        if (t instanceof EOFException || t instanceof JsonParseException) {
          callback.onError(new MedraException(t.getMessage(), MedraException.ErrorCause.INTERNAL_ERROR));
        } else {
          callback.onError(new MedraException(t.getMessage(), MedraException.ErrorCause.NETWORK_TIMEOUT));
        }
      }
    };
  }

  public VisitorApiClient(String baseUrl) {
    // The base URL stays fixed for this client's lifetime.
    api = RetrofitProvider.createService(baseUrl).create(ConferenceApi.class);
  }
}
