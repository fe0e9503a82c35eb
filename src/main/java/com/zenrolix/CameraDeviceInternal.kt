/*
 * Plain value giving a camera's name and facing through CameraDevice.
 */
package com.zenrolix

import com.zenrolix.androidsdk.comms.CameraDevice

data class CameraDeviceInternal(
    override val name: String,
    override val facing: CameraDevice.Facing
) : CameraDevice
