/*
 * Answers an annotations request: accept with an activity and request code, or decline.
 */
package com.zenrolix.androidsdk.screensharing;

import android.app.Activity;

public interface AnnotationsRequest {
    void accept(Activity activity, int requestCode);

    void decline();
}
