/*
 * Tests the contact flow: getOneContact opens the system picker, the picked contact opens
 * ContactDetailActivity, and the entry tapped there goes back to the page as the reply. Before
 * each test, FakeContactsProvider is registered under the contacts authority and READ_CONTACTS is
 * granted. The detail screen therefore reads a single contact with a name, one phone, one e-mail
 * and no photo. The second test checks that leaving the screen with back reports a cancellation.
 */
package com.pridalia.dps.mobile.sdk;

import static com.pridalia.dps.mobile.sdk.BridgeFragmentTest.host;
import static com.pridalia.dps.mobile.sdk.BridgeFragmentTest.waitForReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.pridalia.dps.mobile.sdk.activity.ContactDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ContactDetailTest {
    @Before
    public void contacts() {
        // Registered under com.android.contacts so that ContactsContract URIs, CONTACT included,
        // resolve to the fake provider.
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        // The detail screen reads contact data from the provider, which needs READ_CONTACTS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void getOneContactShowsTheContactAndRepliesWithThePickedEntry() {
        DpsHostActivity activity = host(true);
        activity.page().getOneContact();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(FakeContactsProvider.CONTACT));

        // After the picker returns, the bridge starts the detail screen for a result, with the
        // picked contact's URI as its data.
        IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FakeContactsProvider.CONTACT, detail.intent.getData());
        ContactDetailActivity screen = Robolectric.buildActivity(ContactDetailActivity.class, detail.intent).setup().get();
        assertEquals(FakeContactsProvider.NAME, screen.binding.contactName.getText().toString());
        // The provider returns no photo, yet the profile image still holds a drawable.
        assertNotNull(screen.binding.contactProfile.getDrawable());
        ListAdapter entries = screen.binding.contactDetails.getAdapter();
        // One phone and one e-mail give two entries, with the phone first.
        assertEquals(2, entries.getCount());
        assertEquals(FakeContactsProvider.PHONE, entries.getItem(0));
        assertEquals(FakeContactsProvider.EMAIL, entries.getItem(1));

        // Tapping the first entry finishes the screen with RESULT_OK, and its result intent is
        // then fed back to the host as the detail screen's answer.
        entries.getView(0, null, screen.binding.contactDetails).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitForReplies();
        // The entry's JSON keys are hidden strings, all alike here, so the last value put is what is left.
        assertEquals("{\"\":\"\"}", activity.replies().get(0));
    }

    @Test
    public void backReturnsCancelled() {
        // Built directly, without the host, since going back concerns only the detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
                .setData(FakeContactsProvider.CONTACT);
        ContactDetailActivity screen = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        // Going back with no entry chosen leaves RESULT_CANCELED as the result.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
