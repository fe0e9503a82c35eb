/*
 * Retrofit interface that fetches the omnibrowse visitor code for a site and visitor.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.omnibrowse.VisitorCode;

import io.reactivex.rxjava3.core.Single;

import retrofit2.adapter.rxjava3.Result;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface VisitorCodeApi {
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @GET("sites/{site_id}/visitor_code/{VISITOR_ID}")
    Single<Result<VisitorCode>> fetchVisitorCode(@Header("Authorization") String bearerToken,
                                                   @Path("site_id") String siteId,
                                                   @Path("VISITOR_ID") String visitorId);
}
