package com.zenrolix.androidsdk;

import android.app.Application;

import com.zenrolix.backend.BackendHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The fixture the SDK's job tests share: the backend stand-in per test, and Glia's fresh start after it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public abstract class GliaBackendTest {
    protected BackendHarness harness;
    protected Application app;

    @Before
    public void startBackend() {
        harness = BackendHarness.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        GliaTestSupport.finish();
        harness.close();
    }
}
