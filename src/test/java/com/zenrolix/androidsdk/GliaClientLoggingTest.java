package com.zenrolix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.zenrolix.backend.BackendHarness;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class GliaClientLoggingTest {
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
    public void warningsReachTheClientLoggerAndDebugLinesDoNot() {
        GliaTestSupport.initAndConnect(app, harness);

        // A deprecated call logs a warning; the SDK's start-up logs only debug and info lines.
        Glia.getOperators((operators, error) -> { });

        GliaTestSupport.await("the warning at the client logger", () -> harness.backend.logs().stream()
                .anyMatch(log -> log.toString().contains("getOperators(RequestCallback<Operator[]>)")));
        List<JsonObject> logs = harness.backend.logs();
        List<String> levels = logs.stream().map(log -> log.get("level").getAsString()).distinct().collect(Collectors.toList());
        assertFalse(levels.toString(), levels.contains("debug"));
        JsonObject warning = logs.stream()
                .filter(log -> log.toString().contains("getOperators(RequestCallback<Operator[]>)")).findFirst().get();
        assertEquals("warn", warning.get("level").getAsString());
        assertEquals("Glia", warning.get("prefix").getAsString());
        assertTrue(warning.get("attributes").toString(), warning.get("attributes").toString().contains(harness.siteId));
    }
}
