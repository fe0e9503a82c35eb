/*
 * Answers a screen-sharing request: accept in a Mode from an Activity or either kind of Fragment,
 * with a request code and a completion taking a GliaException, or decline.
 */
package com.zenrolix.androidsdk.screensharing;

import android.app.Activity;
import android.app.Fragment;

import com.zenrolix.androidsdk.GliaException;

import java.util.function.Consumer;

public interface ScreenSharingRequest {
    void accept(ScreenSharing.Mode mode, Activity activity, int requestCode, Consumer<GliaException> completion);

    @SuppressWarnings("deprecation")
    void accept(ScreenSharing.Mode mode, Fragment fragment, int requestCode, Consumer<GliaException> completion);

    void accept(ScreenSharing.Mode mode, androidx.fragment.app.Fragment fragment, int requestCode, Consumer<GliaException> completion);

    void decline();
}
