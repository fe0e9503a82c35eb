/*
 * Converts between Gson trees and org.json objects by printing one as text and parsing it as the
 * other.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Carries an org.json object through Gson as it is.
 */
class JSONObjectParser : JsonSerializer<JSONObject>, JsonDeserializer<JSONObject> {
    /**
     * Arrays, primitives and JSON null all read as null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): JSONObject? =
        if (json == null || !json.isJsonObject) null else JSONObject(json.toString())

    /**
     * A null object is written as the JSON literal null.
     */
    override fun serialize(src: JSONObject?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonParser.parseString(src?.toString() ?: "null")
}
