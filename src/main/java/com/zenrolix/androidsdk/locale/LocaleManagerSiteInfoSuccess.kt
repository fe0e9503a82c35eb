/*
 * Private callback object invoked with a SiteInfoImpl result.
 */
package com.zenrolix.androidsdk.locale

import com.zenrolix.SiteInfoImpl

private object LocaleManagerSiteInfoSuccess : (SiteInfoImpl) -> Unit {
    override fun invoke(siteInfo: SiteInfoImpl) {
    }
}
