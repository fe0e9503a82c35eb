/*
 * Checks Glia.init against the test backend. A valid config from GliaTestSupport leaves the SDK
 * initialized after the site token, site, locale and visitor requests. A config with no site id or
 * an unknown region is refused with INVALID_INPUT and leaves the SDK uninitialized. Traffic is
 * checked through the backend's served() log, whose entries read method, host and path, then
 * status.
 */
package com.zenrolix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

public class GliaInitTest extends GliaBackendTest {
    @Test
    public void initTakesSiteTokenCreatesVisitorJoinsSocketAndFetchesSiteAndLocale() {
        // Checked first so the later isInitialized assertion shows that init made the change.
        assertFalse(Glia.isInitialized());

        GliaTestSupport.initAndConnect(app, harness);

        assertTrue(Glia.isInitialized());
        String site = "api.engage.test /sites/" + harness.siteId;
        List<String> served = harness.backend.served();
        assertTrue(served.toString(), served.contains("POST api.engage.test /sites/tokens 201"));
        assertTrue(served.toString(), served.contains("GET " + site + " 200"));
        assertTrue(served.toString(), served.contains("GET api.engage.test /visitor_app/sites/" + harness.siteId + "/locales/en-US/mobile 200"));
        assertTrue(served.toString(), served.contains("POST api.engage.test /visitors 201"));
    }

    @Test
    public void initRejectsMissingSiteIdAndUnknownRegion() {
        GliaConfig noSite = new GliaConfig.Builder()
                .setSiteApiKey(new SiteApiKey(harness.apiKeyId, harness.apiKeySecret))
                .setContext(app).setRegion("acceptance").setBaseDomain(harness.baseDomain()).build();
        GliaConfig badRegion = new GliaConfig.Builder().setSiteId(harness.siteId)
                .setSiteApiKey(new SiteApiKey(harness.apiKeyId, harness.apiKeySecret))
                .setContext(app).setRegion("mars").setBaseDomain(harness.baseDomain()).build();
        // Each bad config is tried in turn; fail runs only if init returns without throwing, and
        // isInitialized is checked after each try.
        for (GliaConfig config : new GliaConfig[]{noSite, badRegion}) {
            try {
                Glia.init(config);
                fail("init accepted an invalid config");
            } catch (GliaException e) {
                assertEquals(GliaException.Cause.INVALID_INPUT, e.cause);
            }
            assertFalse(Glia.isInitialized());
        }
    }
}
