/*
 * Starts fetching site info and reports only completion or failure.
 */
package com.zenrolix

internal class StartSiteInfoUseCase(private val repository: SiteInfoRepository) {
    fun execute() = repository.fetchSiteInfo().ignoreElement()
}
