/*
 * Streams the device camera at 640x480 as a local MediaStream, gated on CAMERA permission and on
 * the app being in the foreground. captureMedia either starts at once or asks for permission and
 * continues in onRequestPermissionsResult; both paths call resumeCapture and register this object
 * as a process lifecycle observer. The first resume subscribes to deviceObservable, and each
 * emitted device name rebuilds the capturer and pushes a new stream into streamSubject. ON_STOP
 * stops capture and ON_START resumes the current capturer. Failures reach subscribers as errors on
 * streamSubject.
 */
package com.zenrolix.medra.internal.webrtc

import android.Manifest
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import androidx.core.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.zenrolix.LogWriter
import com.zenrolix.MedraException
import com.zenrolix.MedraException.ErrorCause
import com.zenrolix.ScreenCapturePermission
import com.zenrolix.webrtc.Camera1Enumerator
import com.zenrolix.webrtc.Camera2Enumerator
import com.zenrolix.webrtc.CameraEnumerator
import com.zenrolix.webrtc.MediaStream
import com.zenrolix.webrtc.PeerConnectionFactory
import com.zenrolix.webrtc.SurfaceTextureHelper
import com.zenrolix.webrtc.VideoCapturer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.ReplaySubject
import java.util.Optional

internal class CameraVideoProvider(
    factory: PeerConnectionFactory,
    context: Context,
    textureHelper: SurfaceTextureHelper,
    logger: LogWriter,
    private val permissions: ScreenCapturePermission,
    private val deviceObservable: Observable<Optional<String>>
) : BaseMediaProvider(factory, context, textureHelper, logger), LifecycleObserver {
    /**
     * Width and height used for every camera stream and for restarts in resumeCapture.
     */
    private val resolution = Point(640, 480)
    /**
     * Replays all streams, so a subscriber that arrives after a device switch or a permission
     * grant still receives them; an error ends the subject for every subscriber.
     */
    private val streamSubject: ReplaySubject<MediaStream> by lazy { ReplaySubject.create() }
    /**
     * The capturer for the current device; it stays null until the first device is observed and
     * goes back to null when an empty device arrives.
     */
    private var capturer: VideoCapturer? = null
    private var deviceDisposable: Disposable? = null
    /**
     * Lifecycle.addObserver and removeObserver must run on the main thread, so observer changes
     * are posted through this main-looper handler.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    override fun captureMedia(): Observable<Pair<MediaStream, Completable>> {
        if (permissions.hasPermission(Manifest.permission.CAMERA)) {
            resumeCapture()
            scheduleAddObserver()
        } else {
            // A negative request code is rejected, because onRequestPermissionsResult matches the
            // result by this code.
            if (permissions.getRequestCode() < 0) {
                return Observable.error(
                    MedraException(
                        "MediaProvider doesn't have code required to request missing permission",
                        ErrorCause.INTERNAL_ERROR
                    )
                )
            }
            permissions.requestPermission(Manifest.permission.CAMERA)
        }
        // Camera streams never end on their own, so each one is paired with Completable.never().
        return streamSubject.map { Pair.create(it, Completable.never()) }
    }

    private fun createCapturer(deviceName: String?): VideoCapturer? {
        // An empty device Optional arrives here as null; clearing capturer makes the next
        // resumeCapture subscribe to devices again.
        if (deviceName == null) {
            this.capturer = null
            return null
        }
        val enumerator = createEnumerator()
        val capturer = enumerator.createCapturer(deviceName, null)
        // The front-facing flag follows each device switch.
        setFrontFacing(enumerator.isFrontFacing(deviceName))
        this.capturer = capturer
        return capturer
    }

    private fun startCapture(deviceName: String?) {
        val capturer = createCapturer(deviceName)
        // With no device, an error goes to streamSubject, which terminates it for all subscribers.
        if (capturer == null) {
            streamSubject.onError(
                MedraException(
                    "Failed to create media stream",
                    ErrorCause.INTERNAL_ERROR
                )
            )
            return
        }

        try {
            val stream = createMediaStream(capturer, "GLIAMSv0", resolution.x, resolution.y)
            streamSubject.onNext(stream)
        } catch (e: Exception) {
            // On failure the lifecycle observer is removed, so later foreground events stop
            // restarting this capturer.
            scheduleRemoveObserver()
            streamSubject.onError(
                MedraException(
                    "Can't start the media stream",
                    ErrorCause.INTERNAL_ERROR
                )
            )
        }
    }

    private fun createEnumerator(): CameraEnumerator {
        // Camera2 is used when the device supports it, otherwise the older Camera1 API.
        return if (Camera2Enumerator.isSupported(context)) Camera2Enumerator(context) else Camera1Enumerator()
    }

    private fun observeDevices() {
        // Re-subscribing disposes any earlier subscription, so only one device stream drives the
        // capturer.
        deviceDisposable?.dispose()
        deviceDisposable = deviceObservable.subscribe({ newDeviceName ->
            stopCapture()
            // On a switch from the front camera to the back one, capture on the front camera
            // stops, the back camera's capturer and stream are built, and only then is the old
            // front capturer disposed.
            val previousCapturer = capturer
            startCapture(newDeviceName.orElse(null))
            previousCapturer?.dispose()
        }, {
            streamSubject.onError(
                MedraException(
                    "Failed to observe camera devices",
                    ErrorCause.INTERNAL_ERROR
                )
            )
        })
    }

    private fun resumeCapture() {
        // Runs on start, on a permission grant and on ON_START: the first time it subscribes to
        // devices, and later it restarts the existing capturer at the stored resolution.
        if (isForeground()) {
            val capturer = capturer
            if (capturer == null) {
                observeDevices()
            } else {
                startCapture(capturer, resolution.x, resolution.y)
            }
        } else {
            stopCapture()
        }
    }

    /**
     * Foreground here means the process lifecycle is at least STARTED.
     */
    private fun isForeground() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    private fun stopCapture() {
        // Does nothing before any capturer exists; stop failures are logged by the base overload.
        capturer?.let { stopCapture(it) }
    }

    private fun scheduleAddObserver() {
        handler.post { lifecycle.addObserver(this) }
    }

    private fun scheduleRemoveObserver() {
        handler.post { lifecycle.removeObserver(this) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onAppDestroyed() {
        scheduleRemoveObserver()
        stopCapture()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        stopCapture()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        resumeCapture()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results for other request codes belong to other requests and are ignored.
        if (this.permissions.getRequestCode() != requestCode) {
            return
        }
        if (this.permissions.isPermissionGranted(
                Manifest.permission.CAMERA,
                permissions,
                grantResults
            )
        ) {
            // A grant resumes exactly like the permitted path in captureMedia; a denial ends
            // streamSubject with PERMISSIONS_DENIED.
            resumeCapture()
            scheduleAddObserver()
        } else {
            streamSubject.onError(
                MedraException(
                    "Participant declined camera permission request",
                    ErrorCause.PERMISSIONS_DENIED
                )
            )
        }
    }

    override fun release() {
        // The device subscription is disposed first, so no new capturer gets built while the base
        // class tears down the composite.
        deviceDisposable?.dispose()
        deviceDisposable = null
        super.release()
        scheduleRemoveObserver()
    }
}
