/*
 * Gson-serialized description of the running client, with fixed type strings, the OS level and a
 * device name read from Build at construction.
 */
package com.zenrolix

import android.os.Build
import com.google.gson.annotations.SerializedName
import java.util.Locale

internal class ClientInfo {

    @SerializedName("browser_type") private val browserType: String = "android_sdk"

    @SerializedName("device_type") private val deviceType: String = "mobile"

    @SerializedName("os_type") private val osType: String = "Android " + Build.VERSION.SDK_INT

    @SerializedName("browser_name") private val browserName: String = buildDeviceName()

    private fun buildDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // When the model already contains the maker, the model is used alone, else the maker is
        // prefixed: maker "abc" and model "ABC 5" gives "ABC 5"; maker "abc" and model "Z1" gives
        // "Abc Z1".
        return if (model.lowercase(Locale.getDefault())
                .contains(manufacturer.lowercase(Locale.getDefault()))
        ) {
            model.replaceFirstChar { it.uppercase(Locale.ROOT) }
        } else {
            manufacturer.replaceFirstChar { it.uppercase(Locale.ROOT) } + " " + model
        }
    }
}
