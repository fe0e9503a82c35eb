/*
 * An EngagementImpl subclass that passes its three constructor arguments through unchanged and
 * only prefixes toString with its own class name.
 */
package com.zenrolix.androidsdk.omnicore

import com.zenrolix.EngagementData
import com.zenrolix.EngagementImpl
import com.zenrolix.SiteUrlProvider
import com.zenrolix.androidsdk.internal.SdkComponents

internal class OmnicoreEngagement(
    engagement: EngagementData, env: SiteUrlProvider, apiDeps: SdkComponents
) : EngagementImpl(engagement, env, apiDeps) {
    override fun toString(): String = "OmnicoreEngagement() ${super.toString()}"
}
