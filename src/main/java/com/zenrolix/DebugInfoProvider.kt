/*
 * Gathers debug data in three groups: device properties from Build, app properties read once from
 * a Context, and visitor and engagement ids that change over time. The Context constructor builds
 * only the client group; the device and session groups come from their defaults. The ids stay
 * unset until subscribe, or track, which forwards to it, is given a visitor stream and an
 * engagement stream. From then on each id getter returns the latest value those streams stored, or
 * "N/A" until one arrives.
 */
package com.zenrolix

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import io.reactivex.rxjava3.core.Observable
import java.util.Arrays
import java.util.Optional
import java.util.concurrent.atomic.AtomicReference

class DebugInfoProvider(
    val device: VisitorDevice = VisitorDevice(),
    val volatileInfo: VolatileInfo = VolatileInfo(),
    val client: ClientData
) {
    constructor(context: Context) : this(
        client = ClientData(context)
    )

    /**
     * Both streams then write into the VolatileInfo held by this provider, so getSessionInfo
     * reflects them.
     */
    fun subscribe(visitorObservable: Observable<VisitorAuthentication>, engagementObservable: Observable<Optional<EngagementData>>, onError: (Throwable) -> Unit) {
        volatileInfo.subscribe(visitorObservable, engagementObservable, onError)
    }

    fun track(visitorObservable: Observable<VisitorAuthentication>, engagementObservable: Observable<Optional<EngagementData>>, onError: (Throwable) -> Unit) =
        subscribe(visitorObservable, engagementObservable, onError)

    fun getAppInfo() = client

    fun getDeviceInfo() = device

    fun getSessionInfo() = volatileInfo

    /**
     * The defaults read Build when the object is created; Arrays.toString gives a bracketed list
     * such as "[arm64-v8a, armeabi-v7a]".
     */
    data class VisitorDevice(
        val manufacturer: String? = Build.MANUFACTURER,
        val model: String? = Build.MODEL,
        val osVersion: String? = Build.VERSION.RELEASE,
        val apiLevel: String? = Build.VERSION.SDK_INT.toString(),
        val supportedAbis: String? = Arrays.toString(Build.SUPPORTED_ABIS)
    ) {
        /**
         * A null part prints as the text "null", e.g. "null Pixel".
         */
        fun getDeviceName() = "$manufacturer $model"

        fun getName() = getDeviceName()

        fun getAbis() = supportedAbis
    }

    data class ClientData(
        val packageName: String?,
        val appVersion: String?,
        val isAppDebuggable: String?,
        val gliaCoreSdkVersion: String?,
        val gliaWidgetsSdkVersion: String?,
        val countryCode: String?
    ) {
        fun getVersion() = appVersion

        fun getDebuggable() = isAppDebuggable

        fun getSdkVersion() = gliaCoreSdkVersion

        fun getWidgetsVersion() = gliaWidgetsSdkVersion

        fun getCountryIsoCode() = countryCode

        /**
         * Every value is read once, here. Debuggability becomes the text "true" or "false". The
         * country code is null when the telephony service is not a TelephonyManager. The widgets
         * version is null when reading it throws.
         */
        constructor(context: Context) : this(
            packageName = context.packageName,
            appVersion = with(AppInfo) { context.readVersionName() },
            isAppDebuggable = with(AppInfo) { context.isDebuggable() }.toString(),
            gliaCoreSdkVersion = "1.5.1",
            gliaWidgetsSdkVersion = getWidgetsSdkVersion(),
            countryCode = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkCountryIso
        )
    }

    /**
     * AtomicReferences let the stream callbacks store ids that the getters then read, possibly on
     * other threads.
     */
    class VolatileInfo {
        private val visitorIdRef: AtomicReference<String?> = AtomicReference()
        private val engagementIdRef: AtomicReference<String?> = AtomicReference()

        fun subscribe(visitorObservable: Observable<VisitorAuthentication>, engagementObservable: Observable<Optional<EngagementData>>, onError: (Throwable) -> Unit) {
            // retry(5) resubscribes up to five times after an error; a further error reaches
            // onError wrapped in an Exception naming the visitor stream.
            visitorObservable.map { visitor -> visitor.visitorId }
                .retry(5)
                .subscribe(
                    { visitorId -> visitorIdRef.set(visitorId) },
                    { error -> onError(Exception("Visitor ID observable for debug data has crashed", error)) }
                )
            engagementObservable.retry(5)
                .subscribe(
                    { optionalEngagement ->
                        val engagementId = optionalEngagement.map { engagement -> engagement.id }.orElse(null)
                        engagementIdRef.set(engagementId)
                    },
                    { error -> onError(Exception("Engagement ID observable for debug data has crashed", error)) }
                )
        }

        val visitorId: String
            get() = visitorIdRef.get() ?: "N/A"
        val engagementId: String
            get() = engagementIdRef.get() ?: "N/A"
    }
}
