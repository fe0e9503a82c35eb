/*
 * Checks the remote strings the SDK loads per locale. Switching the visitor locale swaps the
 * strings, and a locale the backend answers with 404 keeps the current ones. SiteConfigApi reports
 * such a locale as INVALID_LOCALE, and a restarted app keeps its cached locale when the server
 * answers 304.
 */
package com.zenrolix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrolix.ApiServiceFactory;
import com.zenrolix.RegionConfigFactory;
import com.zenrolix.SiteConfigApi;
import com.zenrolix.ToastPresenter;
import com.zenrolix.VisitorAuthenticator;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class GliaLocaleTest extends GliaBackendTest {
    /**
     * Polls GliaTestSupport.remoteString, which stays null until a locale is loaded, until the key
     * reads the expected text.
     */
    private void awaitString(String key, String expected) {
        GliaTestSupport.await(key + " = " + expected, () -> expected.equals(GliaTestSupport.remoteString(key)));
    }

    @Test
    public void remoteStringsFollowTheVisitorLocaleAndAnUnknownOneKeepsThem() {
        GliaTestSupport.initAndConnect(app, harness);
        awaitString("call_title", "Call");

        Glia.setVisitorAppLocale("de-DE");
        awaitString("call_title", "Anruf");

        Glia.setVisitorAppLocale("xx-XX");
        String unknown = "GET api.engage.test /visitor_app/sites/" + harness.siteId + "/locales/xx-XX/mobile 404";
        // The 404 is awaited first, so the next check runs after the failed fetch rather than
        // before it could have replaced the strings.
        GliaTestSupport.await("the unknown locale's answer", () -> harness.backend.served().contains(unknown));
        awaitString("call_title", "Anruf");
    }

    @Test
    public void anUnknownLocaleFailsWithInvalidLocale() {
        GliaConfig config = GliaTestSupport.config(app, harness);
        // Built directly, outside Glia.init, so the error comes from getTranslations itself; the
        // authenticator's callback does nothing.
        SiteConfigApi siteApi = new SiteConfigApi(RegionConfigFactory.createRegionConfig(config),
                new ApiServiceFactory(new VisitorAuthenticator(new ToastPresenter(app), () -> { })));

        siteApi.getTranslations(null, harness.siteId, "xx-XX").test()
                .awaitDone(10, TimeUnit.SECONDS)
                .assertError(e -> e instanceof GliaException && ((GliaException) e).cause == GliaException.Cause.INVALID_LOCALE);
    }

    @Test
    public void aCachedLocaleIsUsedWhenTheServerAnswersNotModified() {
        GliaTestSupport.initAndConnect(app, harness);
        awaitString("general_close", "Close");

        // The app starts again: the SDK asks for en-US with the cached copy's time.
        GliaTestSupport.finish();
        // finish has closed the activity; onCreate then resets Glia's statics and registers the
        // SDK again, as in a fresh process.
        app.onCreate();
        GliaTestSupport.initAndConnect(app, harness);

        String notModified = "GET api.engage.test /visitor_app/sites/" + harness.siteId + "/locales/en-US/mobile 304";
        GliaTestSupport.await("a 304 for en-US", () -> harness.backend.served().contains(notModified));
        awaitString("general_close", "Close");
    }
}
