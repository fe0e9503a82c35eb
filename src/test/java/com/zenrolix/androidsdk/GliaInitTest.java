package com.zenrolix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.List;

import com.zenrolix.backend.BackendHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class GliaInitTest {
    private BackendHarness harness;
    private Application app;

    @Before
    public void setUp() {
        harness = BackendHarness.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        GliaTestSupport.finish();
        harness.close();
    }

    @Test
    public void initTakesSiteTokenCreatesVisitorJoinsSocketAndFetchesSiteAndLocale() {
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
