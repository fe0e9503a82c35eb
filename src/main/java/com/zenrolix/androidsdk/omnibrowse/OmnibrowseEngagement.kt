/*
 * Declares an engagement type that adds nothing to EngagementImpl except a toString prefix; the
 * engagement data, site URL provider and SDK components pass straight to the base constructor.
 */
package com.zenrolix.androidsdk.omnibrowse

import com.zenrolix.EngagementData
import com.zenrolix.EngagementImpl
import com.zenrolix.SiteUrlProvider
import com.zenrolix.androidsdk.internal.SdkComponents

internal class OmnibrowseEngagement(
    engagement: EngagementData,
    environment: SiteUrlProvider,
    apiDeps: SdkComponents
) : EngagementImpl(
    engagement,
    environment,
    apiDeps,
) {
    override fun toString(): String = "OmnibrowseEngagement() ${super.toString()}"
}
