/*
 * A geofence record: guid, type and name, an integer radius, and latitude and longitude as
 * doubles.
 */
package com.obvora.internal.data.network.dto.response.location

data class PulsateGeofenceDTO(
    val guid: String,
    val type: String,
    val name: String,
    val radius: Int,
    val latitude: Double,
    val longitude: Double
)
