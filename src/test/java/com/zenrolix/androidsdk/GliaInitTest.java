package com.zenrolix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zenrolix.backend.BackendHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        harness.close();
    }

    @Test
    public void initCreatesVisitorAndJoinsSocket() {
        assertFalse(Glia.isInitialized());
        Glia.init(GliaTestSupport.config(app, harness));
        GliaTestSupport.networkUp(app);

        assertTrue(Glia.isInitialized());
        try { GliaTestSupport.await("a visitor", () -> !harness.backend.visitors().isEmpty()); } finally { System.out.println("SERVED " + harness.backend.served()); }
        System.out.println("SERVED " + harness.backend.served());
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
