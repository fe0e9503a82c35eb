/*
 * Describes where a video stream comes from, with one variant each for the screen, the camera and
 * a window. Each variant turns the shared WebRTC factory, context, texture helper and logger into
 * its own media provider, adding only the inputs that source needs. Because the interface is
 * sealed, a when over it needs no else branch, and adding a variant makes the compiler flag every
 * such when. As data classes, two sources with equal fields compare as equal.
 */
package com.zenrolix

import android.content.Context
import com.zenrolix.medra.internal.webrtc.BaseMediaProvider
import com.zenrolix.medra.internal.webrtc.CameraVideoProvider
import com.zenrolix.medra.internal.webrtc.ResourceSizedVideoProvider
import com.zenrolix.medra.internal.webrtc.ScreenShareProvider
import com.zenrolix.webrtc.PeerConnectionFactory
import com.zenrolix.webrtc.SurfaceTextureHelper
import io.reactivex.rxjava3.core.Observable
import java.util.Optional

sealed interface VideoProviderSource {
    fun createProvider(
        factory: PeerConnectionFactory,
        context: Context,
        textureHelper: SurfaceTextureHelper,
        logger: LogWriter
    ): BaseMediaProvider

    /**
     * The payload is wrapped in a new ScreenCapturePermission on each createProvider call and
     * passed as the provider's last argument.
     */
    data class Screen(
        val permissionPayload: PermissionPayload,
        val mode: StreamBoundMode
    ) : VideoProviderSource {
        override fun createProvider(
            factory: PeerConnectionFactory,
            context: Context,
            textureHelper: SurfaceTextureHelper,
            logger: LogWriter
        ): BaseMediaProvider =
            ScreenShareProvider(
                factory,
                context,
                textureHelper,
                logger,
                ScreenCapturePermission(permissionPayload)
            )
    }

    /**
     * The device observable is passed to the provider unchanged, so the device selection is driven
     * by whoever emits on it; an empty Optional is one of the values it can carry.
     */
    data class Camera(
        val permissionPayload: PermissionPayload,
        val deviceObservable: io.reactivex.rxjava3.core.Observable<Optional<String>>
    ) : VideoProviderSource {
        override fun createProvider(
            factory: PeerConnectionFactory,
            context: Context,
            textureHelper: SurfaceTextureHelper,
            logger: LogWriter
        ): BaseMediaProvider =
            CameraVideoProvider(
                factory,
                context,
                textureHelper,
                logger,
                ScreenCapturePermission(permissionPayload),
                deviceObservable
            )
    }

    /**
     * Needs no permission payload; its only extra input is the frame-rate stream, passed to the
     * provider as is.
     */
    data class Window(val frameRateObservable: io.reactivex.rxjava3.core.Observable<Int>) : VideoProviderSource {
        override fun createProvider(
            factory: PeerConnectionFactory,
            context: Context,
            textureHelper: SurfaceTextureHelper,
            logger: LogWriter
        ): BaseMediaProvider =
            ResourceSizedVideoProvider(
                factory,
                context,
                textureHelper,
                logger,
                frameRateObservable
            )
    }
}
