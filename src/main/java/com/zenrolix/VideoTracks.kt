/*
 * Holds at most one local and one remote video. Each is exposed either as a nullable value or as a
 * list of zero or one element. The internal constructor takes Optional wrappers and passes their
 * nullable forms on.
 */
package com.zenrolix

import java.util.Optional

class VideoTracks(private val localVideo: OutgoingMedraStream? = null, private val remoteVideo: MediaStreamRenderer? = null) {

    internal constructor(localVideo: Optional<OutgoingMedraStream>, remoteVideo: Optional<MediaStreamRenderer>) :
            this(localVideo.nullable, remoteVideo.nullable)

    fun getLocalVideo(): OutgoingMedraStream? {
        return localVideo
    }

    fun getRemoteVideo(): MediaStreamRenderer? {
        return remoteVideo
    }

    val localVideos: List<OutgoingMedraStream>
        get() = if (localVideo != null) listOf(localVideo) else emptyList()

    val remoteVideos: List<MediaStreamRenderer>
        get() = if (remoteVideo != null) listOf(remoteVideo) else emptyList()
}
