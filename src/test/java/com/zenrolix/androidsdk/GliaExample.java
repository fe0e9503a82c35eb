/*
 * Example run that prints what the SDK's public calls return against the backend harness. It
 * builds a config from the harness's site, key, region and domain, then initializes the SDK. It
 * reads visitor and site info, and reads remote strings before and after a locale change. It then
 * updates the visitor's name, signs in and out with a harness JWT, triggers a forwarded warning
 * log and clears the visitor session. Each asynchronous step is followed by a wait on its callback
 * or on backend state before its result is printed.
 */
package com.zenrolix.androidsdk;

import android.app.Application;

import com.google.gson.JsonObject;
import com.zenrolix.androidsdk.site.SiteInfo;
import com.zenrolix.androidsdk.visitor.Authentication;
import com.zenrolix.androidsdk.visitor.VisitorInfo;
import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest;
import com.zenrolix.backend.BackendHarness;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The engagement SDK's public calls against the backend stand-in, printed as they answer. Run alone:
 * mvn -q -B test -Dtest=GliaExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class GliaExample {

    @Test
    public void run() {
        try (BackendHarness harness = BackendHarness.start()) {
            Application app = RuntimeEnvironment.getApplication();
            // The site API key pairs the harness's key id with its secret.
            GliaConfig config = new GliaConfig.Builder()
                    .setSiteId(harness.siteId)
                    .setSiteApiKey(new SiteApiKey(harness.apiKeyId, harness.apiKeySecret))
                    .setContext(app)
                    .setRegion(harness.region())        // "acceptance"
                    .setBaseDomain(harness.baseDomain()) // the stand-in on 127.0.0.1
                    .build();
            System.out.println("Glia.init(site " + harness.siteId + ", region " + config.getRegion()
                    + ", base domain " + config.getBaseDomain() + ")");
            Glia.init(config);
            // After init, GliaTestSupport brings the network up and puts the app in the foreground
            // before any further SDK call.
            GliaTestSupport.networkUp(app);
            GliaTestSupport.foreground();
            System.out.println("isInitialized: " + Glia.isInitialized());

            VisitorInfo visitor = GliaTestSupport.<VisitorInfo>call(Glia::getVisitorInfo).value;
            System.out.println("visitor: " + visitor.getId());

            SiteInfo site = GliaTestSupport.<SiteInfo>call(Glia::getSiteInfo).value;
            System.out.println("site: " + site.getId() + ", operator may send files: "
                    + site.getAllowedFileSenders().isOperatorAllowed() + ", visitor may: "
                    + site.getAllowedFileSenders().isVisitorAllowed() + ", observation fps metered/unlimited: "
                    + site.getObservationFpsSettings().forMeteredInternet() + "/"
                    + site.getObservationFpsSettings().forUnlimitedInternet());

            // The wait comes before reading chat_title, so the print only runs once the string is
            // available.
            GliaTestSupport.await("the site's locale", () -> GliaTestSupport.remoteString("chat_title") != null);
            System.out.println("getRemoteString(chat_title): " + Glia.getRemoteString("chat_title"));
            Glia.setVisitorAppLocale("de-DE");
            // After the switch to de-DE, the wait ends once call_title reads Anruf, the value the
            // backend serves for that locale.
            GliaTestSupport.await("de-DE", () -> "Anruf".equals(GliaTestSupport.remoteString("call_title")));
            System.out.println("after setVisitorAppLocale(de-DE), call_title: " + Glia.getRemoteString("call_title"));

            AtomicReference<String> updated = new AtomicReference<>();
            // String.valueOf makes a null error the string null, so updated is set once the
            // callback runs, whether or not the update failed.
            Glia.updateVisitorInfo(new VisitorInfoUpdateRequest.Builder().setName("Ada Lovelace").build(),
                    error -> updated.set(String.valueOf(error)));
            GliaTestSupport.await("the update", () -> updated.get() != null);
            System.out.println("updateVisitorInfo(name Ada Lovelace): error " + updated.get() + ", name now "
                    + GliaTestSupport.<VisitorInfo>call(Glia::getVisitorInfo).value.getName());

            Authentication authentication = Glia.getAuthentication(Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT);
            // Signs in with a JWT the harness issues for ada. The visitor id printed next is read
            // after the sign-in.
            GliaException signIn = GliaTestSupport.<Void>call(callback -> authentication.authenticate(callback, harness.jwt("ada"))).error;
            System.out.println("authenticate(JWT for ada): error " + signIn + ", isAuthenticated "
                    + authentication.isAuthenticated() + ", visitor "
                    + GliaTestSupport.<VisitorInfo>call(Glia::getVisitorInfo).value.getId());
            // Signs out, and isAuthenticated is printed again so the change is visible.
            GliaException signOut = GliaTestSupport.<Void>call(authentication::deauthenticate).error;
            System.out.println("deauthenticate: error " + signOut + ", isAuthenticated " + authentication.isAuthenticated());

            Glia.getOperators((operators, error) -> { }); // deprecated: logs a warning for the client logger
            // Waits for any forwarded log at level warn, then prints the level, prefix and first
            // attribute of each forwarded log.
            GliaTestSupport.await("the warning at the client logger", () -> harness.backend.logs().stream()
                    .anyMatch(log -> "warn".equals(log.get("level").getAsString())));
            for (JsonObject log : harness.backend.logs()) {
                System.out.println("client log: " + log.get("level").getAsString() + " " + log.get("prefix").getAsString()
                        + " " + log.getAsJsonArray("attributes").get(0));
            }

            Glia.clearVisitorSession();
            String before = visitor.getId();
            // The session counts as cleared once the backend holds more than two visitor records
            // and the SDK's visitor id differs from the id read at the start.
            GliaTestSupport.await("a new visitor", () -> harness.backend.visitors().size() > 2
                    && !before.equals(GliaTestSupport.<VisitorInfo>call(Glia::getVisitorInfo).value.getId()));
            System.out.println("after clearVisitorSession, visitor: "
                    + GliaTestSupport.<VisitorInfo>call(Glia::getVisitorInfo).value.getId());
            // The SDK is finished inside the try, before the harness closes.
            GliaTestSupport.finish();
        }
    }
}
