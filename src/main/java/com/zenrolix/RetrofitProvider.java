/*
 * Holds one Gson-configured Retrofit and hands out copies that differ only in base URL, so every
 * service gets the same converter setup.
 */
package com.zenrolix;

import retrofit2.Retrofit;

public class RetrofitProvider {
    private static final Retrofit retrofit;

    static {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://default.url")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();
    }

    public static Retrofit createService(final String baseUrl) {
        return retrofit.newBuilder().baseUrl(baseUrl).build();
    }
}
