/*
 * A contract for home page results: new data, a refresh request, an error, or loaded aspects,
 * where any payload may be null.
 */
package com.banking.home.controllers

import com.banking.core.models.response.AspectsResponseModel
import com.banking.core.models.response.ErrorResponse
import homedata.HomeDataModel

interface HomePageCallbacks {

    fun onDataUpdated(data: HomeDataModel?)

    fun onRefresh()

    fun onErrorReceived(error: ErrorResponse?)

    fun onAspectsLoaded(aspects: AspectsResponseModel?)

}
