/*
 * Reads queue JSON by hand into a Queue and its QueueState, with a default for every field that is
 * missing.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.zenrolix.DateUtils
import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.queuing.Queue
import com.zenrolix.androidsdk.queuing.QueueState
import java.lang.reflect.Type

/**
 * Reads a queue: {id | queue_id, name, is_default, last_updated_at, state: {status, media: [..]}}.
 */
class QueueCustomParser : JsonDeserializer<Queue> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): Queue? {
        if (json == null || !json.isJsonObject) return null
        val queue = json.asJsonObject
        // A missing key and JSON null both give null.
        fun string(name: String) = queue.get(name)?.takeUnless { it.isJsonNull }?.asString
        val state = queue.getAsJsonObject("state")
        // A missing state or status gives null here, which becomes UNKNOWN below.
        val status = context.deserialize<QueueState.Status>(state?.get("status"), QueueState.Status::class.java)
        // Media entries that the context reads as null are dropped, and a missing media array
        // gives an empty array.
        val medias = state?.getAsJsonArray("media")?.mapNotNull {
            context.deserialize<Engagement.MediaType>(it, Engagement.MediaType::class.java)
        }?.toTypedArray() ?: emptyArray()
        // "id" wins over "queue_id" when both are present. For example, {"queue_id":"q1"} with
        // nothing else gives id "q1", status UNKNOWN, no media, is_default false and a time of 0.
        return Queue(
            string("id") ?: string("queue_id"),
            string("name"),
            QueueState(status ?: QueueState.Status.UNKNOWN, medias),
            queue.get("is_default")?.takeUnless { it.isJsonNull }?.asBoolean ?: false,
            string("last_updated_at")?.let { DateUtils.toMillis(it) } ?: 0L
        )
    }
}
