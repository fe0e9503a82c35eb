package com.zenrolix;

/**
 * Headers are fixed for every call. The operator id fills the path, and Authorization is passed
 * per call.
 */
public interface OperatorApi {

    @mv.f_2("operators/{operator_id}")
    @mv.k_2({
            "Accept: application/vnd.salemove.v1+json",
            "User-Agent: SaleMove Android SDK 1.5.1"
    })
    gq.t_2<jv.d_2<OperatorImpl>> getOperator(@mv.s_2("operator_id") String pk, @mv.i_2("Authorization") String authentication);
}
