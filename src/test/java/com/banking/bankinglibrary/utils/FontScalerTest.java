/*
 * Checks that FontScaler follows the system font_scale setting, written through Settings.System as
 * a user would set it.
 */
package com.banking.bankinglibrary.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontScalerTest {

    private static void setFontScale(final float scale) {
        Settings.System.putFloat(RuntimeEnvironment.getApplication().getContentResolver(),
            "font_scale", scale);
    }

    @Test
    public void largeSystemFontsScaleTheSizeUpAndSmallOnesLeaveIt() {
        setFontScale(1.3f);
        // At scale 1.3 a size of 10 comes back as 14, not 10 × 1.3 = 13, so the result is not a
        // plain multiplication by the setting.
        assertEquals(14.0, FontScaler.INSTANCE.scaleByFontSize(10.0), 0.001);

        // At scale 1.0 the size is returned unchanged.
        setFontScale(1.0f);
        assertEquals(10.0, FontScaler.INSTANCE.scaleByFontSize(10.0), 0.001);
    }
}
