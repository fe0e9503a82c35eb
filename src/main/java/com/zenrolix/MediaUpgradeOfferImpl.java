/*
 * Wraps an incoming media upgrade request so the visitor can accept or decline it. Accepting waits
 * up to two seconds for an Activity, asks for the Android permissions that two-way audio or video
 * needs, and only after a grant fetches the visitor and passes it with the request to the
 * connection responder's accept. Declining, whether called directly or after a refused permission,
 * takes the same visitor-then-responder route through decline. The outcomes reach the caller's
 * consumer through notifySuccess with null or notifyFailure with a GliaException, and that
 * consumer may be null.
 */
package com.zenrolix;

import android.Manifest;
import android.app.Activity;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.comms.MediaDirection;
import com.zenrolix.androidsdk.comms.MediaUpgradeOffer;
import com.zenrolix.androidsdk.internal.SdkComponents;
import com.zenrolix.androidsdk.internal.VisitorManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class MediaUpgradeOfferImpl extends MediaUpgradeOffer {
    private final VisitorManager2 visitorManager;
    private final ConnectionResponder connectionResponder;
    private final ChatMessage2 request;
    /**
     * Passed unchanged to the permissions requester with each permission request.
     */
    private final int requestCode;
    /**
     * Receives the subscription of the accept pipeline.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    /**
     * Supplies the Activity the permission request runs on; accept uses only its first item.
     */
    private final io.reactivex.rxjava3.core.Observable<Activity> activityObservable;
    private final PermissionsRequester permissionsRequester;

    private static final String TAG = "Glia:" + MediaUpgradeOfferImpl.class.getSimpleName();

    /**
     * Uses getAuthenticator from the SDK components as the visitor manager and getPermissionsRequester as
     * the permissions requester.
     */
    public MediaUpgradeOfferImpl(
        ChatMessage2 request,
        ConnectionResponder connectionResponder,
        SdkComponents sdkComponents,
        io.reactivex.rxjava3.disposables.CompositeDisposable disposables,
        int requestCode
    ) {
        // Also takes the Activity stream from observeActivity, so this form needs only the SDK
        // components besides the request, responder, disposables and request code.
        this(
            request,
            connectionResponder,
            sdkComponents.getAuthenticator(),
            disposables,
            sdkComponents.observeActivity(),
            sdkComponents.getPermissionsRequester(),
            requestCode
        );
    }

    public MediaUpgradeOfferImpl(
        ChatMessage2 request,
        ConnectionResponder connectionResponder,
        VisitorManager2 visitorManager,
        io.reactivex.rxjava3.disposables.CompositeDisposable disposables,
        io.reactivex.rxjava3.core.Observable<Activity> activityObservable,
        PermissionsRequester permissionsRequester,
        int requestCode
    ) {
        // The superclass gets the directions after ChatMessage2 has already turned a missing audio
        // or video into NONE.
        super(request.getAudio(), request.getVideo());
        this.connectionResponder = connectionResponder;
        this.visitorManager = visitorManager;
        this.request = request;
        this.disposables = disposables;
        this.activityObservable = activityObservable;
        this.requestCode = requestCode;
        this.permissionsRequester = permissionsRequester;
    }

    /**
     * Builds the Android permission list from the request's directions; for example, audio TWO_WAY
     * with video NONE gives only RECORD_AUDIO, and both TWO_WAY give RECORD_AUDIO then CAMERA.
     */
    private static String[] requiredPermissions(ChatMessage2 request) {
        if (request == null) {
            return null;
        }

        List<String> permissions = new ArrayList<>();
        // Only TWO_WAY asks for a permission; any other direction adds nothing, so a request with
        // both directions NONE yields an empty array.
        if (request.getAudio() == MediaDirection.TWO_WAY) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (request.getVideo() == MediaDirection.TWO_WAY) {
            permissions.add(Manifest.permission.CAMERA);
        }
        return permissions.toArray(new String[] {});
    }

    /**
     * Steps run in this order: wait at most 2000 ms for the first Activity, request permissions on
     * it, then act on each Boolean result. If no Activity arrives in time, the timeout error goes
     * to notifyFailure and becomes an INTERNAL_ERROR GliaException; errors from the permission
     * request take the same route.
     */
    @Override
    public void accept(Consumer<GliaException> callback) {
        Logger2.info(TAG, "Media upgrade request accepted:" + describe());
        ApiCallHelper.runWithErrorConsumer(
            () ->
                disposables.add(
                    activityObservable
                        .timeout(2000L, TimeUnit.MILLISECONDS)
                        .firstOrError()
                        .flatMapObservable(this::requestVisitorPermissions)
                        .subscribe(granted -> onPermissionResult(callback, granted), error -> notifyFailure(callback, error))
                ),
            callback
        );
    }

    /**
     * Unboxes the Boolean from the permission stream and passes it to onPermissionsResult.
     */
    @SuppressWarnings("java:S2589")
    private void onPermissionResult(Consumer<GliaException> callback, Boolean granted) {
        onPermissionsResult(callback, granted.booleanValue());
    }

    /**
     * Runs for the single Activity taken in accept, passing the shared request code and the
     * permissions derived from the request's directions.
     */
    private io.reactivex.rxjava3.core.Observable<Boolean> requestVisitorPermissions(Activity activity) {
        String[] permissions = requiredPermissions(request);
        return permissionsRequester.requestPermissions(activity, requestCode, permissions);
    }

    private void onPermissionsResult(Consumer<GliaException> callback, boolean granted) {
        if (granted) {
            onPermissionsGranted(callback);
        } else {
            onPermissionsDenied(callback);
        }
    }

    /**
     * Declines the request first, with no consumer of its own, and then reports PERMISSIONS_DENIED
     * to the accept caller, so the caller sees a failure even when the decline itself succeeds.
     */
    private void onPermissionsDenied(Consumer<GliaException> callback) {
        Logger2.info(TAG, "Media upgrade required permissions denied:" + describe());
        decline(null);
        notifyFailure(
            callback,
            new GliaException(
                "Visitor denied required permissions after request was accepted",
                GliaException.Cause.PERMISSIONS_DENIED
            )
        );
    }

    /**
     * Reached only after a grant: the visitor lookup feeds acceptConnection, and completion or
     * error goes to onAccepted or onAcceptFailed.
     */
    private void onPermissionsGranted(Consumer<GliaException> callback) {
        Logger2.info(TAG, "Media upgrade required permissions granted:upgrade_request_id=" + describe());
        visitorManager
            .getVisitor()
            .flatMapCompletable(this::acceptConnection)
            .subscribe(() -> onAccepted(callback), error -> onAcceptFailed(callback, error));
    }

    private io.reactivex.rxjava3.core.CompletableSource acceptConnection(VisitorAuthentication va) {
        return connectionResponder.accept(va, request);
    }

    private void onAccepted(Consumer<GliaException> callback) {
        notifySuccess(callback);
    }

    /**
     * Null is the success signal for the consumer; a null consumer means the caller asked for no
     * result.
     */
    private void notifySuccess(Consumer<GliaException> callback) {
        if (callback == null) {
            return;
        }
        callback.accept(null);
    }

    private void onAcceptFailed(Consumer<GliaException> callback, Throwable t) {
        notifyFailure(callback, t);
    }

    /**
     * Logs every failure before checking the consumer, so failures are logged even when nobody
     * receives them.
     */
    private void notifyFailure(Consumer<GliaException> callback, Throwable t) {
        Logger2.error(TAG, "Media upgrade request failed: " + t);
        if (callback == null) {
            return;
        }

        // A GliaException passes through unchanged, a MedraException whose cause is
        // PERMISSIONS_DENIED becomes a GliaException with that cause, and anything else becomes
        // INTERNAL_ERROR with the original message appended; for example, an error with message
        // boom gives Failed to accept request, reason: boom.
        if (t instanceof GliaException) {
            callback.accept((GliaException) t);
        } else if (t instanceof MedraException
                && ((MedraException) t).cause.equals(MedraException.ErrorCause.PERMISSIONS_DENIED)) {
            callback.accept(
                new GliaException(
                    "Visitor denied required permissions after request was accepted",
                    GliaException.Cause.PERMISSIONS_DENIED
                )
            );
        } else {
            callback.accept(
                new GliaException(
                    "Failed to accept request, reason: " + t.getMessage(),
                    GliaException.Cause.INTERNAL_ERROR
                )
            );
        }
    }

    /**
     * Skips the permission step: it fetches the visitor and asks the connection responder to
     * decline; a null consumer is accepted, as onPermissionsDenied relies on.
     */
    @Override
    public void decline(Consumer<GliaException> callback) {
        Logger2.info(TAG, "Media upgrade request declined:" + describe());
        visitorManager
            .getVisitor()
            .flatMapCompletable(this::declineConnection)
            .subscribe(() -> onDeclined(callback), error -> onDeclineFailed(callback, error));
    }

    private io.reactivex.rxjava3.core.CompletableSource declineConnection(VisitorAuthentication va) {
        return connectionResponder.decline(va, request);
    }

    private void onDeclined(Consumer<GliaException> callback) {
        notifySuccess(callback);
    }

    private void onDeclineFailed(Consumer<GliaException> callback, Throwable t) {
        notifyFailure(callback, t);
    }

    /**
     * Builds the log text from the request id and the superclass's audio and video fields, each
     * lowercased or empty when null; for example, id 42 with both fields null gives {id=42,
     * audio=, video=}.
     */
    public String describe() {
        return (
            "{id=" +
            request.getId() +
            ", audio=" +
            (this.audio == null ? "" : this.audio.toString().toLowerCase()) +
            ", video=" +
            (this.video == null ? "" : this.video.toString().toLowerCase()) +
            '}'
        );
    }

    /**
     * Reads the id from the wrapped request on each call.
     */
    public String getId() {
        return request.getId();
    }
}
