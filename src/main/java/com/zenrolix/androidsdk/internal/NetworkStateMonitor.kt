/*
 * Turns Android default-network callbacks into a stream of NetworkState values that callers read
 * through observeState. The constructor registers this object as the default network callback. The
 * system then drives onAvailable and onLost, and each of them pushes one state into a behavior
 * processor. That processor keeps its latest value, so a new subscriber first receives the current
 * state and then every later change.
 */
package com.zenrolix.androidsdk.internal

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.processors.BehaviorProcessor

class NetworkStateMonitor(context: Context) : ConnectivityManager.NetworkCallback() {

    private val connectivityManagerLazy = lazy { context.getSystemService(ConnectivityManager::class.java)!! }

    private val connectivityManager: ConnectivityManager
        get() = connectivityManagerLazy.value
    /**
     * Created without a default value, so subscribers see nothing until the first callback or a
     * failed registration emits a state.
     */
    private val stateProcessor: BehaviorProcessor<NetworkState> = BehaviorProcessor.create()

    init {
        val manager = connectivityManager
        // If registration throws, UnknownState is emitted so observers still receive a state even
        // though no callbacks will follow.
        try {
            manager.registerDefaultNetworkCallback(this)
        } catch (e: Throwable) {
            stateProcessor.onNext(NetworkState.UnknownState)
        }
    }

    fun observeState(): Observable<NetworkState> {
        return stateProcessor.toObservable()
    }

    override fun onAvailable(network: Network) {
        // When the network has no capabilities, UnknownState is emitted and the transport checks
        // are skipped.
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: run {
            stateProcessor.onNext(NetworkState.UnknownState)
            return
        }
        // A network counts as metered when the NOT_METERED capability is absent, so a Wi-Fi
        // network without it yields WiFi(true).
        val isMetered = !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        // The branch order sets precedence. A network reporting both Wi-Fi and cellular transports
        // is emitted as WiFi, and one with none of the four transports becomes UnknownState.
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                stateProcessor.onNext(NetworkState.WiFi(isMetered))
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                stateProcessor.onNext(NetworkState.Cellular(isMetered))
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                stateProcessor.onNext(NetworkState.Bluetooth(isMetered))
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                stateProcessor.onNext(NetworkState.Ethernet(isMetered))
            }
            else -> {
                stateProcessor.onNext(NetworkState.UnknownState)
            }
        }

    }

    override fun onLost(network: Network) {
        stateProcessor.onNext(NetworkState.DisconnectedState)
    }

    sealed class NetworkState(private val logName: String) {
        abstract val isMetered: Boolean
        fun getConnectionType(): String = logName

        fun describe(): String {
            return "$logName, metered: ${isMetered}"
        }

        /**
         * Only DisconnectedState reports false, so UnknownState and every transport state count as
         * connected.
         */
        val isConnected: Boolean
            get() = when (this) {
                is DisconnectedState -> {
                    false
                }
                else -> {
                    true
                }
            }

        data class WiFi(override val isMetered: Boolean) : NetworkState("WI-FI Network")
        data class Cellular(override val isMetered: Boolean) : NetworkState("Cellular Network")
        data class Ethernet(override val isMetered: Boolean) : NetworkState("Ethernet Network")
        data class Bluetooth(override val isMetered: Boolean) : NetworkState("Bluetooth Network")

        /**
         * Reports metered as true, while isConnected still reports it as connected.
         */
        object UnknownState : NetworkState("Unknown Network") {
            override val isMetered = true
        }

        object DisconnectedState : NetworkState("Disconnected Network") {
            override val isMetered = false
        }
    }
}
