/*
 * Bridges Android runtime permission requests into Rx. requestPermissions asks the activity and
 * returns a stream that waits for the matching result. The host must feed that result in through
 * onPermissionsResult. All results pass through one hot PublishSubject, so a result reaches only
 * the subscribers already listening when it arrives.
 */
package com.zenrolix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.Arrays;

import kotlin.Triple;

public class PermissionsRequester {

    private final Subject<Triple<Integer, String[], int[]>> resultSubject = PublishSubject.create();

    public boolean hasPermissions(final Context context, String... permissions) {
        // A null permissions array counts as granted, and so does an empty one.
        if (permissions != null) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public io.reactivex.rxjava3.core.Observable<Boolean> requestPermissions(Activity activity, int requestCode, String[] permissions) {
        if ((permissions == null) || (permissions.length == 0)) {
            // There is nothing to ask, so the stream emits true at once without contacting the
            // system.
            return Observable.just(Boolean.TRUE);
        }

        if (hasPermissions(activity, permissions)) {
            return Observable.just(Boolean.TRUE);
        } else {
            // This only builds the filtered stream. Nothing listens until the caller subscribes,
            // and a result delivered before that is lost.
            var permissionsSubject = awaitResult(requestCode);
            activity.requestPermissions(permissions, requestCode);
            return permissionsSubject;
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        resultSubject.onNext(new Triple<>(requestCode, permissions, grantResults));
    }

    public Observable<Triple<Integer, String[], int[]>> observeResults() {
        return this.resultSubject;
    }

    public Observable<Boolean> awaitResult(int requestCode) {
        // Takes only the first result with this request code, then the stream completes.
        return this.resultSubject.filter(it -> it.component1().equals(requestCode))
                .take(1L)
                .map(PermissionsRequester::allGranted);
    }

    private static Boolean allGranted(Triple<Integer, String[], int[]> result) {
        // An empty permissions array, which Android reports when a request is interrupted, yields
        // false. Otherwise every grant result must equal PERMISSION_GRANTED.
        return (result.component2() == null || result.component2().length == 0)
                ? Boolean.FALSE
                : Arrays.stream(result.component3()).allMatch(PermissionsRequester::isGranted);
    }

    private static boolean isGranted(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }
}
