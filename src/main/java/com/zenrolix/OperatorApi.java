/*
 * Retrofit declaration that fetches one operator by id with fixed Accept and User-Agent headers.
 * The Result wrapper delivers HTTP and network failures as values rather than as stream errors.
 */
package com.zenrolix;

public interface OperatorApi {

    @retrofit2.http.GET("operators/{operator_id}")
    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "User-Agent: SaleMove Android SDK 1.5.1"
    })
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<OperatorImpl>> getOperator(@retrofit2.http.Path("operator_id") String operatorId, @retrofit2.http.Header("Authorization") String authentication);
}
