/*
 * Retrofit interface for two conference endpoints: a GET that reads a conference's device token
 * and a PATCH that sends a media control body to the conference's call. Both take the
 * authorization value as a header and the conference id as a path segment.
 */
package com.zenrolix;

import com.zenrolix.medra.MediaControlRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

import retrofit2.Call;

public interface ConferenceApi {
    @Headers({"Accept: application/vnd.salemove.v1+json", "Content-Type: application/json", "User-Agent: SaleMove Android SDK 1.5.1"})
    @GET("conferences/{conference_id}/device_token")
    Call<DeviceTokenResponse> fetchDeviceToken(@Header("Authorization") String authorizationKey,
                                                   @Path("conference_id") String conferenceId);

    /**
     * Only the content type is fixed here; unlike the token fetch, no Accept or User-Agent header
     * is declared.
     */
    @Headers("Content-Type: application/json")
    @PATCH("conferences/{conference_id}/call")
    Call<Void> updateCall(@Header("Authorization") String authorizationKey,
                        @Path("conference_id") String conferenceId,
                        @Body MediaControlRequest requestBody);
}
