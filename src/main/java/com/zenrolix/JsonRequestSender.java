package com.zenrolix;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonRequestSender {
    private final LogApi logApi;

    public JsonRequestSender(final SiteUrlProvider environment,
                             final ApiServiceFactory serviceFactory) {
        // Built on the client logger Retrofit setup, not the one used by the other services.
        logApi = serviceFactory.buildClientLoggerRetrofit(environment)
                .create(LogApi.class);
    }

    public io.reactivex.rxjava3.core.Completable postJson(final JSONObject json) {
        // The whole object is serialized once with toString and sent as the body.
        final RequestBody requestBody = RequestBody.create(json.toString(),
                MediaType.get("application/json; charset=utf-8"));
        return logApi.sendLogs(requestBody);
    }
}
