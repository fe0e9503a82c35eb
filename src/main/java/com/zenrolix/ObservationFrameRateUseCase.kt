/*
 * Chooses the live observation frame rate from the site's FPS settings and whether the network is
 * metered: observeFrameRate pairs the latest network state with the site info result, and
 * getFrameRate maps each pair to FPS, falling back to 10.
 */
package com.zenrolix

import com.zenrolix.androidsdk.internal.NetworkStateMonitor
import io.reactivex.rxjava3.core.Observable

internal class ObservationFrameRateUseCase(
    private val siteRepository: SiteInfoRepository,
    private val networkState: Observable<NetworkStateMonitor.NetworkState>
) {
    fun observeFrameRate(): Observable<Int> {
        return Observable
            .combineLatest(
                networkState,
                siteRepository.fetchSiteInfoResult().toObservable(),
                ::getFrameRate
            )
    }

    fun getFrameRate(state: NetworkStateMonitor.NetworkState, siteInfo: Result<SiteInfoImpl>): Int {
        // A failed site info result and missing settings both end here with the default.
        val fpsSettings = siteInfo.getOrNull()?.observationFpsSettings ?: run {
            Logger2.d(TAG, "ObservationFpsSettings are not provided... Applying default FPS")
            return DEFAULT_FPS
        }

        return if (state.isMetered) {
            Logger2.d(TAG, "Applying FPS settings for metered network")
            fpsSettings.forMeteredInternet()
        } else {
            Logger2.d(TAG, "Applying FPS settings for unlimited network")
            fpsSettings.forUnlimitedInternet()
        }
    }

    companion object {
        private const val TAG = "Glia:LiveObservationFrameRateUseCase"
        private const val DEFAULT_FPS = 10 //default value
    }
}
