/*
 * Retrofit calls for a site token, a site's settings and its mobile translation strings, each
 * returning a Single of Result. The token request carries no Authorization header, while getSite
 * takes one from the caller. The translation call sends If-Modified-Since instead.
 */
package com.zenrolix;

import java.util.HashMap;

import io.reactivex.rxjava3.core.Single;
import retrofit2.adapter.rxjava3.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The site endpoints of the REST API: site token, site settings and visitor-app strings.
 */
public interface SiteRestApi {
    /**
     * Posts the credentials as JSON and reads back a SiteApiResult holding the access token.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("sites/tokens")
    Single<Result<SiteApiResult>> requestSiteToken(@Body SiteApiCredentials request);

    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @GET("sites/{site_id}")
    Single<Result<SiteInfo2>> getSite(@Header("Authorization") String authorization,
                                      @Path("site_id") String siteId);

    /**
     * If-Modified-Since lets the server answer 304, which carries no map; a null date leaves the
     * header out. This call sends no Authorization header.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @GET("visitor_app/sites/{site_id}/locales/{locale}/mobile")
    Single<Result<HashMap<String, String>>> getMobileTranslations(@Header("If-Modified-Since") String date,
                                                                  @Path("site_id") String siteId,
                                                                  @Path("locale") String locale);
}
