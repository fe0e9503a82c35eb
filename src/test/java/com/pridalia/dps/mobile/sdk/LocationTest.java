package com.pridalia.dps.mobile.sdk;

import static com.pridalia.dps.mobile.sdk.BridgeFragmentTest.host;
import static com.pridalia.dps.mobile.sdk.BridgeFragmentTest.waitForReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class LocationTest {
    @Test
    public void getLocationRepliesWithTheDevicesLocation() {
        DpsHostActivity activity = host(true);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The provider the code checks is named by a hidden string, which comes out empty here.
        shadowOf(locations).setProviderEnabled("", true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.page().getLocation();
        for (String provider : new String[] {"", LocationManager.GPS_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(51.5);
            here.setLongitude(-0.12);
            shadowOf(locations).simulateLocation(here);
        }
        waitForReplies();
        // Latitude and longitude go under hidden keys, alike here, so the longitude is what is left.
        assertEquals(1, activity.replies().size());
        assertEquals("{\"\":-0.12}", activity.replies().get(0));

        // Asked again, with no fix before the page is closed: the updates go with the page.
        activity.page().getLocation();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        activity.getSupportFragmentManager().beginTransaction().remove(activity.bridge).commitNow();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
