/*
 * Checks the visitor calls after a full init and socket join: reading and updating visitor info,
 * JWT sign-in, refresh and sign-out, a refused or blank JWT, and clearing the session for a new
 * visitor. Answers come through callbacks that GliaTestSupport.call or the local done helper turn
 * into a value by running the main looper until the answer lands.
 */
package com.zenrolix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenrolix.backend.Visitor;
import com.zenrolix.androidsdk.visitor.Authentication;
import com.zenrolix.androidsdk.visitor.VisitorInfo;
import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

public class GliaVisitorTest extends GliaBackendTest {
    /**
     * Every test starts with an initialized SDK whose visitor has joined its visitor_state
     * channel.
     */
    @Before
    public void setUp() {
        GliaTestSupport.initAndConnect(app, harness);
    }

    /**
     * For calls whose callback takes only a GliaException. The error is wrapped in a one-element
     * array, so a null error (success) still makes the reference non-null and ends the wait.
     */
    private static GliaException done(java.util.function.Consumer<java.util.function.Consumer<GliaException>> call) {
        AtomicReference<GliaException[]> result = new AtomicReference<>();
        call.accept(error -> result.set(new GliaException[]{error}));
        GliaTestSupport.await("the SDK's answer", () -> result.get() != null);
        return result.get()[0];
    }

    @Test
    public void visitorInfoIsReadAndUpdatedOnTheServer() {
        GliaTestSupport.Result<VisitorInfo> info = GliaTestSupport.call(Glia::getVisitorInfo);
        assertNull(info.error);
        assertTrue(harness.backend.pubsub().isJoined("visitor_state:" + info.value.getId()));

        VisitorInfoUpdateRequest update = new VisitorInfoUpdateRequest.Builder()
                .setName("Ada Lovelace").setEmail("ada@example.com").build();
        // A null result means the update succeeded; the name is then read back from the backend's
        // record, and the email through the SDK.
        assertNull(done(callback -> Glia.updateVisitorInfo(update, callback)));

        assertEquals("Ada Lovelace", harness.backend.visitor(info.value.getId()).name);
        assertEquals("ada@example.com", GliaTestSupport.call(Glia::getVisitorInfo).value.getEmail());
    }

    @Test
    public void authenticationSignsInRefreshesAndSignsOut() {
        Authentication authentication = Glia.getAuthentication(Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT);
        assertFalse(authentication.isAuthenticated());

        // The harness signs a JWT for external id person-1; the backend's visitor must then be
        // authenticated with that external id.
        GliaTestSupport.Result<Void> signIn = GliaTestSupport.call(callback -> authentication.authenticate(callback, harness.jwt("person-1")));
        assertNull(signIn.error);
        assertTrue(authentication.isAuthenticated());
        String visitorId = GliaTestSupport.call(Glia::getVisitorInfo).value.getId();
        Visitor signedIn = harness.backend.visitor(visitorId);
        assertTrue(signedIn.isAuthenticated());
        assertEquals("person-1", signedIn.externalId);

        GliaTestSupport.Result<Void> refresh = GliaTestSupport.call(callback -> authentication.refresh(harness.jwt("person-1"), null, callback));
        assertNull(refresh.error);
        assertTrue(authentication.isAuthenticated());

        GliaTestSupport.Result<Void> signOut = GliaTestSupport.call(authentication::deauthenticate);
        assertNull(signOut.error);
        assertFalse(authentication.isAuthenticated());
    }

    @Test
    public void aRefusedJwtLeavesTheVisitorAbleToSignIn() {
        Authentication authentication = Glia.getAuthentication(Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT);
        // A JWT signed for a newly added site with a random id, which this site's backend refuses.
        String otherKey = harness.backend.addSite(UUID.randomUUID().toString()).signJwt("person-1");

        GliaTestSupport.Result<Void> refused = GliaTestSupport.call(callback -> authentication.authenticate(callback, otherKey));
        assertEquals(GliaException.Cause.AUTHENTICATION_ERROR, refused.error.cause);
        // After the refusal the visitor is still readable; then a JWT for the right site signs in,
        // and the signed-in visitor's socket gets joined.
        assertNull(GliaTestSupport.call(Glia::getVisitorInfo).error);

        assertNull(GliaTestSupport.<Void>call(callback -> authentication.authenticate(callback, harness.jwt("person-1"))).error);
        assertTrue(authentication.isAuthenticated());
        String visitorId = GliaTestSupport.call(Glia::getVisitorInfo).value.getId();
        assertEquals("person-1", harness.backend.visitor(visitorId).externalId);
        GliaTestSupport.await("the signed-in visitor's socket", () -> harness.backend.pubsub().isJoined("visitor_state:" + visitorId));
    }

    @Test
    public void anEmptyJwtIsInvalidInput() {
        Authentication authentication = Glia.getAuthentication(Authentication.Behavior.ALLOWED_DURING_ENGAGEMENT);

        // A single space is treated as empty input: it is refused with INVALID_INPUT and the
        // visitor stays signed out.
        GliaTestSupport.Result<Void> result = GliaTestSupport.call(callback -> authentication.authenticate(callback, " "));

        assertEquals(GliaException.Cause.INVALID_INPUT, result.error.cause);
        assertFalse(authentication.isAuthenticated());
    }

    @Test
    public void clearingTheSessionStartsANewVisitor() {
        String first = GliaTestSupport.call(Glia::getVisitorInfo).value.getId();
        // The count before clearing, so a newly created visitor shows as a larger list.
        int visitors = harness.backend.visitors().size();

        Glia.clearVisitorSession();

        // Both conditions are polled: the backend must hold more visitors than before, and the SDK
        // must report a different id. Each poll makes a fresh getVisitorInfo call and waits for
        // its answer.
        GliaTestSupport.await("a new visitor", () -> harness.backend.visitors().size() > visitors
                && !first.equals(GliaTestSupport.call(Glia::getVisitorInfo).value.getId()));
        GliaTestSupport.Result<VisitorInfo> info = GliaTestSupport.call(Glia::getVisitorInfo);
        // The new id must belong to a visitor the backend created.
        assertTrue(harness.backend.visitors().stream().anyMatch(visitor -> visitor.id.equals(info.value.getId())));
    }
}
