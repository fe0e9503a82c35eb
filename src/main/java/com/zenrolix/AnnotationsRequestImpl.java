/*
 * Wraps two callbacks as an annotations request. Accept hands the activity and video source result
 * to the stored BiConsumer, and decline runs the stored rx Action. Both go through
 * ApiCallHelper.runSafely rather than being called directly.
 */
package com.zenrolix;

import android.app.Activity;

import com.zenrolix.androidsdk.screensharing.AnnotationsRequest;

import java.util.function.BiConsumer;

public class AnnotationsRequestImpl implements AnnotationsRequest {
    private final BiConsumer<Activity, Integer> acceptAction;
    private final io.reactivex.rxjava3.functions.Action declineAction;

    /**
     * Lets accept pass runSafely a no-argument lambda that forwards both values; the int is boxed
     * to Integer on the way in.
     */
    private void invokeAccept(Activity activity, int videoSourceResult) {
        acceptAction.accept(activity, videoSourceResult);
    }

    public AnnotationsRequestImpl(
            BiConsumer<Activity, Integer> acceptAction,
            io.reactivex.rxjava3.functions.Action declineAction) {

        this.acceptAction = acceptAction;
        this.declineAction = declineAction;
    }

    @Override
    public void accept(Activity activity, int videoSourceResult) {
        ApiCallHelper.runSafely(() -> invokeAccept(activity, videoSourceResult));
    }

    @Override
    public void decline() {
        ApiCallHelper.runSafely(declineAction);
    }
}
