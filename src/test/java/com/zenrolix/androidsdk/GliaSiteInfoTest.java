package com.zenrolix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenrolix.SiteInfoImpl;
import com.zenrolix.backend.BackendHarness;
import com.zenrolix.androidsdk.site.SiteInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class GliaSiteInfoTest {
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
        assertEquals(2, ((SiteInfoImpl) info).getFileNamePatterns().size());
        assertTrue(((SiteInfoImpl) info).getFileNamePatterns().get(0).matcher("4111 1111 1111 1111").find());
    }

    @Test
    public void siteInfoBeforeInitFailsWithInvalidInput() {
        GliaTestSupport.Result<SiteInfo> result = GliaTestSupport.call(Glia::getSiteInfo);

        assertEquals(GliaException.Cause.INVALID_INPUT, result.error.cause);
    }
}
