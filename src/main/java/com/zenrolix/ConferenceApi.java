package com.zenrolix;

import com.zenrolix.medra.MediaControlRequest;

import mv.a_2;
import mv.f_2;
import mv.i_2;
import mv.k_2;
import mv.n_2;
import mv.s_2;

import retrofit2.Call;

/**
 * Conference endpoints. Each call takes the Authorization value and the conference id from the
 * caller.
 */
public interface ConferenceApi {
    /**
     * Only the device-token request sends the fixed Accept and User-Agent headers. The call
     * request sends just the content type.
     */
    @k_2({"Accept: application/vnd.salemove.v1+json", "Content-Type: application/json", "User-Agent: SaleMove Android SDK 1.5.1"})
    @f_2("conferences/{conference_id}/device_token")
    Call<DeviceTokenResponse> fetchDeviceToken(@i_2("Authorization") String authorizationKey,
                                                   @s_2("conference_id") String conferenceId);

    @k_2("Content-Type: application/json")
    @n_2("conferences/{conference_id}/call")
    Call<Void> startCall(@i_2("Authorization") String authorizationKey,
                        @s_2("conference_id") String conferenceId,
                        @a_2 MediaControlRequest requestBody);
}
