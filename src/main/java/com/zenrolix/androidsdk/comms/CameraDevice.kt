/*
 * Describes a camera by its name and which way it faces.
 */
package com.zenrolix.androidsdk.comms

interface CameraDevice {
    val facing: Facing
    val name: String

    enum class Facing {
        FRONT,
        BACK,
        EXTERNAL
    }
}
