/*
 * Draws SVG annotation markup in a system overlay window once the draw-over-apps permission is
 * held. The first markup string triggers a permission check. If permission is granted,
 * overlayPermissionGranted completes at once. Otherwise an AnnotationsRequest is emitted;
 * accepting it opens the overlay settings screen, and onActivityResult completes the subject if
 * the matching request code returns with permission. Completion of that subject shows the overlay
 * through showOverlay and starts passing the latest markup to the view on the main thread. A
 * combined stream of activity and screen-sharing state hides or shows the view, and destroy
 * removes the window and disposes every subscription.
 */
package com.zenrolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.zenrolix.androidsdk.internal.ActivityTracker;
import com.zenrolix.androidsdk.screensharing.AnnotationsRequest;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.androidsdk.screensharing.VisitorScreenSharingState;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.subjects.CompletableSubject;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

class OverlayPermissionController {
    private final Supplier<Boolean> hasOverlayPermission;
    private final Consumer<AnnotationOverlayView> showOverlay;
    private final Consumer<AnnotationOverlayView> removeOverlay;

    private final AnnotationOverlayView overlayView;
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables;

    private final io.reactivex.rxjava3.core.Observable<AnnotationsRequest> annotationsRequests;
    /**
     * replay(1) keeps the newest markup, so a subscriber that joins after permission is granted
     * still receives the last string.
     */
    private final io.reactivex.rxjava3.observables.ConnectableObservable<String> requestStream;
    /**
     * Completes at most once; later onComplete calls are ignored, and subscribers that arrive
     * after completion are completed immediately.
     */
    private final CompletableSubject overlayPermissionGranted = CompletableSubject.create();
    private final BiConsumer<Activity, Integer> requestOverlayPermission;
    /**
     * Set only by showOverlayView, so destroy removes the window only if it was added.
     */
    private boolean overlayShown = false;
    /**
     * Null until the visitor accepts a request; onActivityResult ignores every result while it is
     * null.
     */
    private Integer requestCode;
    /**
     * Starts as APP_BOUNDED, the mode in which a paused activity hides the overlay.
     */
    private ScreenSharing.Mode mode;

    /**
     * Wires the real platform calls: Settings.canDrawOverlays for the check, the WindowManager for
     * adding and removing the view, and the overlay settings screen for the request.
     */
    public OverlayPermissionController(Context context,
                                       io.reactivex.rxjava3.core.Observable<String> requests,
                                       io.reactivex.rxjava3.core.Observable<ActivityTracker.ActivityState> activityTracker,
                                       io.reactivex.rxjava3.core.Observable<VisitorScreenSharingState> screenSharingTracker) {
        this(
                requests,
                new AnnotationOverlayView(context),
                activityTracker,
                screenSharingTracker,
                () -> Settings.canDrawOverlays(context),
                view -> addOverlayView(context, view),
                view -> removeOverlayView(context, view),
                (activity, requestCode) -> openOverlaySettings(activity, requestCode)
        );
    }

    public OverlayPermissionController(io.reactivex.rxjava3.core.Observable<String> requests,
                                       AnnotationOverlayView overlayView,
                                       io.reactivex.rxjava3.core.Observable<ActivityTracker.ActivityState> activityTracker,
                                       io.reactivex.rxjava3.core.Observable<VisitorScreenSharingState> screenSharingTracker,
                                       Supplier<Boolean> hasOverlayPermission,
                                       Consumer<AnnotationOverlayView> showOverlay,
                                       Consumer<AnnotationOverlayView> removeOverlay,
                                       BiConsumer<Activity, Integer> requestOverlayPermission) {
        this.hasOverlayPermission = hasOverlayPermission;
        this.showOverlay = showOverlay;
        this.removeOverlay = removeOverlay;
        this.requestOverlayPermission = requestOverlayPermission;
        this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        this.requestStream = requests.replay(1);
        this.overlayView = overlayView;


        annotationsRequests = createAnnotationsRequests(overlayPermissionGranted);
        mode = ScreenSharing.Mode.APP_BOUNDED;

        // Connecting makes the upstream requests start flowing into the replay buffer.
        disposables.add(requestStream.connect());
        // These subscribe after the permission check may already have completed the subject.
        // CompletableSubject still completes them, so the overlay appears either way.
        subscribeToPermissionResult(overlayPermissionGranted);
        subscribeToOverlayPermission(overlayPermissionGranted);
        subscribeToScreenSharingState(activityTracker, screenSharingTracker);
    }

    /**
     * Sizes the window to the default display size in pixels and marks it not touchable and not
     * focusable, so touches and key input go to the windows beneath.
     */
    private static void addOverlayView(Context context, AnnotationOverlayView overlayView) {
        if (Settings.canDrawOverlays(context)) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);

            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    size.x,
                    size.y,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                InputManager inputManager = ((InputManager) context.getSystemService(Context.INPUT_SERVICE));

                // Keep the overlay at the highest opacity that still lets touches pass through.
                params.alpha = inputManager.getMaximumObscuringOpacityForTouch();
            }

            wm.addView(overlayView, params);
        } else {
            Logger2.error("Acme:Annotations", "Tried to add overlay, but no permissions given");
        }
    }

    private static void removeOverlayView(Context context, AnnotationOverlayView overlayView) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(overlayView);
    }

    /**
     * The package URI opens the settings page for this app. The result comes back to the
     * activity's onActivityResult with requestCode, and it must be forwarded to this class's
     * onActivityResult.
     */
    private static void openOverlaySettings(Activity activity, int requestCode) {
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showOverlayView() {
        showOverlay.accept(overlayView);
        overlayShown = true;
    }

    /**
     * andThen holds back markup until permission is granted and then subscribes to the replayed
     * stream. observeOn moves the setSvgMarkup calls to the main thread, where views must be
     * changed.
     */
    private void subscribeToOverlayPermission(CompletableSubject overlayPermissionGranted) {
        disposables.add(overlayPermissionGranted
                .andThen(requestStream)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribe(
                        overlayView::setSvgMarkup,
                        this::logError
                ));
    }

    /**
     * clear disposes the current subscriptions, and dispose then makes the composite dispose
     * anything added later.
     */
    public void destroy() {
        if (overlayShown) {
            removeOverlay.accept(overlayView);
        }
        disposables.clear();
        disposables.dispose();
    }

    /**
     * Because of take(1), only the first markup string reaches the permission check; later strings
     * never prompt again. The publish result is connected at once, so the check runs even with no
     * subscriber. Since publish does not replay, a subscriber that arrives after the
     * AnnotationsRequest was emitted does not receive it.
     */
    private io.reactivex.rxjava3.core.Observable<AnnotationsRequest> createAnnotationsRequests(CompletableSubject overlayPermissionGranted) {
        io.reactivex.rxjava3.functions.Action onRequestDeclined = () -> logRequestDeclined();
        io.reactivex.rxjava3.functions.Function<String, io.reactivex.rxjava3.core.ObservableSource<AnnotationsRequest>> checkOverlayPermission =
                request -> checkOverlayPermission(overlayPermissionGranted, this::onAnnotationsAccepted, onRequestDeclined, request);

        io.reactivex.rxjava3.observables.ConnectableObservable<AnnotationsRequest> annotationsRequestStream = this.requestStream
                .take(1L)
                .switchMap(checkOverlayPermission)
                .share()
                .publish();

        disposables.add(annotationsRequestStream.connect());

        return annotationsRequestStream;
    }

    private static void logRequestDeclined() {
        Logger2.info("Acme:Annotations", "Visitor declined annotations request");
    }

    /**
     * The code is stored before the settings screen opens so that the result can be matched.
     */
    private void onAnnotationsAccepted(Activity activity, Integer code) {
        Logger2.info("Acme:Annotations", "Visitor accepted annotations request, requesting overlay permissions");
        requestCode = code;
        requestOverlayPermission.accept(activity, code);
    }

    public io.reactivex.rxjava3.core.Observable<AnnotationsRequest> getAnnotationsRequests() {
        return annotationsRequests;
    }

    public void setMode(ScreenSharing.Mode mode) {
        this.mode = mode;
    }

    private void subscribeToPermissionResult(CompletableSubject overlayPermissionGranted) {
        disposables.add(overlayPermissionGranted
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        this::showOverlayView,
                        this::logError
                ));
    }

    /**
     * combineLatest emits only after both trackers have emitted once, so the view keeps its
     * initial visible state until then.
     */
    private void subscribeToScreenSharingState(io.reactivex.rxjava3.core.Observable<ActivityTracker.ActivityState> activityTracker, io.reactivex.rxjava3.core.Observable<VisitorScreenSharingState> screenSharingTracker) {
        disposables.add(io.reactivex.rxjava3.core.Observable.combineLatest(activityTracker,
                        screenSharingTracker,
                        androidx.core.util.Pair::create)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleScreenSharingState, this::logError));
    }

    /**
     * Example: sharing while the activity is paused in APP_BOUNDED mode hides the view, and
     * resuming shows it again. NOT_SHARING hides it in any activity state.
     */
    private void handleScreenSharingState(androidx.core.util.Pair<ActivityTracker.ActivityState, VisitorScreenSharingState> stateTuple) {
        ActivityTracker.ActivityState activityState = stateTuple.first;
        ScreenSharing.Status sharingStatus = stateTuple.second.getStatus();

        if (isSharingPaused(activityState) || sharingStatus.equals(ScreenSharing.Status.NOT_SHARING)) {
            overlayView.hide();
        } else {
            overlayView.show();
        }
    }

    private boolean isSharingPaused(ActivityTracker.ActivityState state) {
        return state.equals(ActivityTracker.ActivityState.IS_PAUSED) &&
                mode.equals(ScreenSharing.Mode.APP_BOUNDED);
    }

    /**
     * When permission already exists, this completes the subject and emits nothing, so no
     * AnnotationsRequest reaches subscribers. Otherwise it emits a single request carrying the
     * accept and decline callbacks.
     */
    private io.reactivex.rxjava3.core.ObservableSource<AnnotationsRequest> checkOverlayPermission(
            CompletableSubject overlayPermissionGranted,
            BiConsumer<Activity, Integer> onAnnotationsAccepted,
            io.reactivex.rxjava3.functions.Action onRequestDeclined,
            String request
    ) {
        if (hasOverlayPermission.get()) {
            Logger2.info("Acme:Annotations", "Permission to draw annotations already exists");
            overlayPermissionGranted.onComplete();
            return io.reactivex.rxjava3.core.Observable.empty();
        } else {
            Logger2.info("Acme:Annotations", "No permission to draw annotations, requesting");
            return io.reactivex.rxjava3.core.Observable.just(
                    new AnnotationsRequestImpl(onAnnotationsAccepted, onRequestDeclined)
            );
        }
    }

    private void logError(Throwable e) {
        Logger2.error("Acme:Annotations", e.getMessage(), e);
    }

    /**
     * Permission is read again from hasOverlayPermission; resultCode and data are not used. The
     * null check comes first because comparing with a null Integer would unbox it and throw.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.requestCode != null && requestCode == this.requestCode) {
            if (hasOverlayPermission.get()) {
                overlayPermissionGranted.onComplete();
            } else {
                Logger2.warn("Acme:Annotations", "Visitor accepted the annotations request, but has not given overlay permissions");
            }
        }
    }
}
