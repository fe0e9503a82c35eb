/*
 * Sends messages and data to a watch by queuing WorkManager jobs. sendMessage passes the path and
 * bytes as the job's input. sendBalance and sendTransactions fetch JSON from the backend and turn
 * each list entry into a DataMap of strings. They then store the result in WearDataMapHolder and
 * queue a job that carries only the target path. Each fetch overwrites the map in the holder
 * before queuing its job.
 */
package wear

import android.content.Context
import android.net.Uri
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.banking.bankinglibrary.utils.BackendClient
import com.banking.bankinglibrary.utils.SharedPrefUtil
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.wearplugin.services.SendDataWorker
import com.banking.bankinglibrary.wearplugin.services.SendMessageWorker
import com.banking.bankinglibrary.wearplugin.services.WearDataMapHolder
import com.google.android.gms.wearable.DataMap
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import logging.AppLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The phone's side of the watch link: messages go out through SendMessageWorker, data items
 * (the balance at "/balance", transactions at "/transactions") through WearDataMapHolder and
 * SendDataWorker. Balance and transactions come from the bank's backend with the watch's OAuth
 * token ("qb_oauth_token").
 */
class WearCommunicator private constructor() {

    companion object {
        /**
         * Created on first use, and every fetch shares the one OkHttp client.
         */
        val instance: WearCommunicator by lazy { WearCommunicator() }
        private val client = OkHttpClient()
    }

    fun sendPingResponse() {
        // A ping reply carries an empty payload, so only the path is sent.
        sendMessage("/ping", ByteArray(0))
    }

    fun sendMessage(path: String, data: ByteArray) {
        val input = Data.Builder()
            .putString("message_path", path)
            .putByteArray("message_data", data)
            .build()
        WorkManager.getInstance(Utils.getAppContext())
            .enqueue(OneTimeWorkRequest.Builder(SendMessageWorker::class.java).setInputData(input).build())
    }

    /** Sends each account's name and available balance. */
    fun sendBalance(context: Context) {
        fetch(context, "wear/balance", "accounts", "/balance")
    }

    /** Sends the recent transactions of the accounts of this type (for example "CHECKING"). */
    fun sendTransactions(context: Context, type: String) {
        // The type is URL-encoded so that spaces or an ampersand in it stay inside the query
        // value.
        fetch(context, "wear/transactions?type=" + Uri.encode(type), "transactions", "/transactions")
    }

    /** Fetches path and sends the list under key as a data item at dataPath. */
    private fun fetch(context: Context, path: String, key: String, dataPath: String) {
        val request = Request.Builder()
            .url(BackendClient.baseUrl() + path)
            .header("Authorization", "Bearer " + SharedPrefUtil.getStringForKey("qb_oauth_token"))
            .build()
        // The callback runs on an OkHttp thread. A failure is only logged, and nothing is sent to
        // the watch.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLogger.instance.error("Wear $path failed: $e")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read and the response closed before the status check, so both paths
                // release the response.
                val text = response.use { it.body?.string().orEmpty() }
                if (!response.isSuccessful) {
                    AppLogger.instance.error("Wear $path failed: ${response.code}")
                    return
                }
                val items = ArrayList<DataMap>()
                // Throws if the body is not a JSON object, has no array under key, or holds an
                // entry that is not an object.
                JsonParser.parseString(text).asJsonObject.getAsJsonArray(key).forEach { element ->
                    val item = DataMap()
                    (element as JsonObject).entrySet().forEach { (name, value) ->
                        when {
                            // Primitives keep their text, so 12.5 becomes "12.5". Nested objects
                            // and arrays are stored as their JSON text, and JSON null fields are
                            // left out.
                            value.isJsonPrimitive -> item.putString(name, value.asString)
                            !value.isJsonNull -> item.putString(name, value.toString())
                        }
                    }
                    items.add(item)
                }
                val dataMap = DataMap()
                dataMap.putDataMapArrayList(key, items)
                // The map travels through the holder, while the job input carries only the path.
                WearDataMapHolder.setApiDataMap(dataMap)
                val input = Data.Builder().putString("message_path", dataPath).build()
                WorkManager.getInstance(context)
                    .enqueue(OneTimeWorkRequest.Builder(SendDataWorker::class.java).setInputData(input).build())
            }
        })
    }
}
