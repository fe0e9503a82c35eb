/*
 * Holds one process-wide DataMap for SendDataWorker; reading it before any set throws, because the
 * field is lateinit.
 */
package com.banking.bankinglibrary.wearplugin.services

import com.google.android.gms.wearable.DataMap

class WearDataMapHolder {
    companion object {
        private lateinit var apiDataMap: DataMap
        fun getApiDataMap(): DataMap {
            return apiDataMap
        }

        fun setApiDataMap(dataMap: DataMap) {
            apiDataMap = dataMap
        }
    }
}
