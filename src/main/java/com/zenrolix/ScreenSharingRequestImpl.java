/*
 * Represents one pending screen-sharing request that the visitor can accept or decline. The three
 * accept overloads differ only in the host used for the capture permission step: a platform
 * Activity, a platform Fragment, or an AndroidX Fragment. Each overload builds a Screen video
 * source with the chosen mode and hands it to the RequestResolver. On success the mode consumer
 * gets the mode and tracks before the completion runs with null, and failures map to an SDK
 * exception. Once a decline, or an accept with non-null arguments, has gone through, later accept
 * and decline calls do nothing.
 */
package com.zenrolix;

import android.app.Activity;
import android.app.Fragment;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.androidsdk.screensharing.ScreenSharingRequest;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

public class ScreenSharingRequestImpl implements ScreenSharingRequest {

    private final static String TAG = "c6";

    private final RequestResolver requestResolver;
    /**
     * Callback into the owner that receives the chosen mode together with the resulting tracks.
     */
    private final BiConsumer<ScreenSharing.Mode, VideoTracks> modeConsumer;
    /**
     * The owner's composite, so the accept subscription is disposed together with the owner.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    /**
     * Blocks repeat handling once a decline, or an accept that passed validation, has been
     * processed.
     */
    private boolean accepted;

    public ScreenSharingRequestImpl(RequestResolver requestResolver, BiConsumer<ScreenSharing.Mode, VideoTracks> modeConsumer, io.reactivex.rxjava3.disposables.CompositeDisposable disposables) {
        this.requestResolver = requestResolver;
        this.modeConsumer = modeConsumer;
        this.disposables = disposables;
        this.accepted = false;
    }

    public String getConnectionId() {
        return requestResolver.describe();
    }

    @Override
    public void accept(ScreenSharing.Mode mode, final Activity activity, final int requestCode, Consumer<GliaException> completion) {
        // The lambda delays building the source until performAccept has checked the arguments and
        // converted the mode.
        Function<StreamBoundMode, VideoProviderSource.Screen> requestCreator = (StreamBoundMode boundMode) -> createActivityRequest(requestCode, activity, boundMode);
        acceptRequest(mode, activity, requestCreator, completion);
    }

    @Override
    public void accept(ScreenSharing.Mode mode, final Fragment fragment, final int requestCode, Consumer<GliaException> completion) {
        Function<StreamBoundMode, VideoProviderSource.Screen> requestCreator = (StreamBoundMode boundMode) -> createFragmentRequest(requestCode, fragment, boundMode);
        acceptRequest(mode, fragment, requestCreator, completion);
    }

    @Override
    public void accept(ScreenSharing.Mode mode, final androidx.fragment.app.Fragment fragment, final int requestCode, Consumer<GliaException> completion) {
        Function<StreamBoundMode, VideoProviderSource.Screen> requestCreator = (StreamBoundMode boundMode) -> createAndroidxFragmentRequest(requestCode, fragment, boundMode);
        acceptRequest(mode, fragment, requestCreator, completion);
    }

    private void acceptRequest(ScreenSharing.Mode mode, Object object, Function<StreamBoundMode, VideoProviderSource.Screen> requestCreator, Consumer<GliaException> completion) {
        Logger2.logDebug(TAG, "Screen-sharing upgrade request accepted:" + getConnectionId());
        // The debug line above is logged on every call, even a repeated or invalid one. The actual
        // work runs through ApiCallHelper.runSafely.
        ApiCallHelper.runSafely(() -> performAccept(mode, object, completion, requestCreator));
    }

    private void performAccept(ScreenSharing.Mode mode, Object object, Consumer<GliaException> completion, Function<StreamBoundMode, VideoProviderSource.Screen> requestCreator) {
        // A second accept, or an accept after a decline, returns here without ever calling its
        // completion.
        if (accepted) {
            return;
        }

        // A null mode or null host reports INVALID_INPUT through completion and leaves the request
        // open for another attempt.
        if (Objects.isNull(mode) || Objects.isNull(object)) {
            completion.accept(new GliaException("Accept params must not be null", GliaException.Cause.INVALID_INPUT));
            return;
        }

        // Maps the mode by constant name, so StreamBoundMode needs a constant with the same name
        // as each ScreenSharing.Mode, otherwise valueOf throws IllegalArgumentException.
        StreamBoundMode boundMode = StreamBoundMode.valueOf(mode.name());
        var request = requestCreator.apply(boundMode);

        // The outcome arrives later through onAccepted or onAcceptError, and the subscription
        // lives in the shared composite.
        this.disposables.add(this.requestResolver.accept(new RequestResolver.AcceptOptions.VideoAcceptOptions(request))
                .subscribe(videoTracks -> onAccepted(mode, completion, videoTracks), throwable -> onAcceptError(completion, throwable)));
        // Set only after the resolver call has been subscribed, so an exception while building the
        // source leaves the request open.
        this.accepted = true;
    }

    @Override
    public void decline() {
        Logger2.logDebug(TAG, "Screen-sharing upgrade request declined:" + getConnectionId());
        ApiCallHelper.runSafely(this::declineRequest);
    }

    private void declineRequest() {
        // A decline after an accept, or a second decline, is ignored.
        if (this.accepted) {
            return;
        }

        this.requestResolver.decline();
        this.accepted = true;
    }

    private void onAccepted(ScreenSharing.Mode mode, Consumer<GliaException> completion, VideoTracks videoTracks) {
        // The owner is told first, so the SHARING state is published before the caller's
        // completion runs.
        this.modeConsumer.accept(mode, videoTracks);
        completion.accept(null);
    }

    private void onAcceptError(Consumer<GliaException> completion, Throwable throwable) {
        reportAcceptError(throwable, completion);
    }

    private void reportAcceptError(Throwable throwable, Consumer<GliaException> completion) {
        // Only a MedraException with PERMISSIONS_DENIED maps to the permissions cause. Any other
        // failure becomes INTERNAL_ERROR with the original message appended, which reads "reason:
        // null" when the throwable has no message.
        if (throwable instanceof MedraException && ((MedraException) throwable).cause.equals(MedraException.ErrorCause.PERMISSIONS_DENIED)) {
            completion.accept(new GliaException("Visitor denied screen sharing permissions after request was accepted", GliaException.Cause.PERMISSIONS_DENIED));
        } else {
            completion.accept(new GliaException("Failed to accept screen sharing request, reason: " + throwable.getMessage(), GliaException.Cause.INTERNAL_ERROR));
        }
    }

    private static VideoProviderSource.Screen createActivityRequest(int requestCode, Activity activity, StreamBoundMode boundMode) {
        // Packs the request code with the host, wrapped in ActivityOrFragment, as the permission
        // payload of the Screen source.
        return new VideoProviderSource.Screen(new PermissionPayload(requestCode, new ActivityOrFragment(activity)), boundMode);
    }

    private static VideoProviderSource.Screen createFragmentRequest(int requestCode, Fragment fragment, StreamBoundMode boundMode) {
        return new VideoProviderSource.Screen(new PermissionPayload(requestCode, new ActivityOrFragment(fragment)), boundMode);
    }

    private static VideoProviderSource.Screen createAndroidxFragmentRequest(int requestCode, androidx.fragment.app.Fragment fragment, StreamBoundMode boundMode) {
        return new VideoProviderSource.Screen(new PermissionPayload(requestCode, new ActivityOrFragment(fragment)), boundMode);
    }
}
