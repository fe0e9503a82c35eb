/*
 * Checks which log lines the SDK forwards to the backend's client logger. A deprecated call's
 * warning arrives with level warn, prefix Glia and the site id in its attributes, and no forwarded
 * line has level debug.
 */
package com.zenrolix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class GliaClientLoggingTest extends GliaBackendTest {
    @Test
    public void warningsReachTheClientLoggerAndDebugLinesDoNot() {
        GliaTestSupport.initAndConnect(app, harness);

        // A deprecated call logs a warning; the SDK's start-up logs only debug and info lines.
        Glia.getOperators((operators, error) -> { });

        // The wait ends on the warning that names the deprecated method. The level check after it
        // covers every log received up to that point.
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
