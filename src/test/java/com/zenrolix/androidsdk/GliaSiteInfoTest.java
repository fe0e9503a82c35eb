/*
 * Checks Glia.getSiteInfo. After init it returns the backend's site with its file-sender rules,
 * observation frame rates and file name patterns. Before init it answers INVALID_INPUT through the
 * callback instead of throwing.
 */
package com.zenrolix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrolix.SiteInfoImpl;
import com.zenrolix.androidsdk.site.SiteInfo;

import org.junit.Test;

public class GliaSiteInfoTest extends GliaBackendTest {
    @Test
    public void siteInfoAnswersTheStandInsSite() {
        GliaTestSupport.initAndConnect(app, harness);

        GliaTestSupport.Result<SiteInfo> result = GliaTestSupport.call(Glia::getSiteInfo);

        assertNull(result.error);
        SiteInfo info = result.value;
        assertEquals(harness.siteId, info.getId());
        assertTrue(info.getAllowedFileSenders().isOperatorAllowed());
        assertFalse(info.getAllowedFileSenders().isVisitorAllowed());
        assertEquals(5, info.getObservationFpsSettings().forMeteredInternet());
        assertEquals(15, info.getObservationFpsSettings().forUnlimitedInternet());
        // The file name patterns are reached through SiteInfoImpl, so the cast is needed; the
        // first pattern must find a match in a spaced sixteen-digit number.
        assertEquals(2, ((SiteInfoImpl) info).getFileNamePatterns().size());
        assertTrue(((SiteInfoImpl) info).getFileNamePatterns().get(0).matcher("4111 1111 1111 1111").find());
    }

    @Test
    public void siteInfoBeforeInitFailsWithInvalidInput() {
        GliaTestSupport.Result<SiteInfo> result = GliaTestSupport.call(Glia::getSiteInfo);

        assertEquals(GliaException.Cause.INVALID_INPUT, result.error.cause);
    }
}
