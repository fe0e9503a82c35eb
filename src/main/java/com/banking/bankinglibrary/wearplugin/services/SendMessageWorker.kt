/*
 * Runs as a WorkManager job that looks up reachable nodes advertising a fixed capability and sends
 * the input bytes to each of them on the input path. Every lookup and send is awaited in turn,
 * blocking the worker thread, and any failure is logged and swallowed.
 */
package com.banking.bankinglibrary.wearplugin.services

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import logging.AppLogger

internal class SendMessageWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        try {
            val messagePath = inputData.getString("message_path").toString()
            val messageData = inputData.getByteArray("message_data")
            AppLogger.instance.debug("Message path : $messagePath")
            val nodeListTask: Task<CapabilityInfo> =
                capabilityClient.value.getCapability("ncr_banking_wear_capability", CapabilityClient.FILTER_REACHABLE)
            val capabilityInfo: CapabilityInfo = Tasks.await(nodeListTask)
            val nodes: Set<Node> = capabilityInfo.nodes
            AppLogger.instance.debug("Number of Nodes/Watches connected: " + nodes.size)
            // An exception from one send leaves the loop, so the remaining nodes are skipped.
            nodes.forEach { node ->
                Tasks.await(messageClient.value.sendMessage(node.id, messagePath, messageData))
            }
        } catch (e: Exception) {
            AppLogger.instance.debug("Sending message to wear failed: $e")
        }
        // Success is returned even after a caught failure, so WorkManager does not retry this job.
        return Result.success()
    }
    /**
     * Clients.
     */
    private val messageClient = lazy {
        Wearable.getMessageClient(context)
    }
    private val capabilityClient = lazy {
        Wearable.getCapabilityClient(context)
    }
}
