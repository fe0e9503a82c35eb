/*
 * Runs as a WorkManager job that pushes the DataMap held in WearDataMapHolder to the Wearable data
 * layer under the path given in the input data, then replaces the holder's map with an empty one.
 * The holder's map must be set before this work runs.
 */
package com.banking.bankinglibrary.wearplugin.services

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable

internal class SendDataWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    private val dataClient = lazy {
        Wearable.getDataClient(context)
    }

    @SuppressLint("VisibleForTests") override fun doWork(): Result {
        // The !! makes the job throw if no message_path was supplied in the input data.
        val path = inputData.getString("message_path")!!
        val putDataMapRequest: PutDataMapRequest = PutDataMapRequest.create(path)
        putDataMapRequest.dataMap.putAll(WearDataMapHolder.getApiDataMap())
        val putDataRequest = putDataMapRequest.asPutDataRequest()
        // Issue the RPC and await the result.
        Tasks.await(getDataClient().putDataItem(putDataRequest))
        // Reached only after putDataItem completes; if the await throws, the holder keeps its
        // current map.
        WearDataMapHolder.setApiDataMap(DataMap())
        return Result.success()
    }

    /**
     * Clients.
     */
    fun getDataClient() = dataClient.value
}
