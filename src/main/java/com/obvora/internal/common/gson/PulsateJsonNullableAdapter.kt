/*
 * Writes a PulsateDeviceBody as a JSON object with snake_case keys. The seven base fields are
 * always named, and the four permission fields are emitted only when set, so an unset permission
 * is left out rather than written as null.
 */
package com.obvora.internal.common.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody

internal class PulsateJsonNullableAdapter : TypeAdapter<PulsateDeviceBody>() {
    override fun write(writer: JsonWriter, body: PulsateDeviceBody?) {
        writer.beginObject()
        writer.name("type")
        // A null body throws here, after the object has already been opened on the writer.
        writer.value(body!!.type)
        writer.name("language")
        writer.value(body.language)
        writer.name("token")
        writer.value(body.token)
        writer.name("os_version")
        writer.value(body.osVersion)
        writer.name("sdk_version")
        writer.value(body.sdkVersion)
        writer.name("app_version")
        writer.value(body.appVersion)
        writer.name("timezone")
        writer.value(body.timezone)
        // Permission fields are written only when they are set
        if (body.pushPermission != null) {
            writer.name("push_permission")
            writer.value(body.pushPermission)
        }
        if (body.locationPermission != null) {
            writer.name("location_permission")
            writer.value(body.locationPermission)
        }
        if (body.backgroundLocationPermission != null) {
            writer.name("background_location_permission")
            writer.value(body.backgroundLocationPermission)
        }
        if (body.inAppPermission != null) {
            writer.name("in_app_permission")
            writer.value(body.inAppPermission)
        }
        writer.endObject()
    }

    /**
     * Reading does not parse the input and always yields null.
     */
    override fun read(`in`: JsonReader): PulsateDeviceBody? {
        return null
    }
}
