/*
 * Keeps one static flag that request sets before asking the system for a single permission. The
 * flag stays true until setRequestPending(false) is called, because nothing in this class clears
 * it. isGranted judges the result array and shouldRequest checks the current grant. The two denied
 * helpers show either a dialog or a long toast.
 */
package com.banking.bankinglibrary.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: asking, the pending request and the denied messages.
 */
public final class PermissionHelper {
    private static boolean requestPending;

    private PermissionHelper() {
    }

    public static boolean isGranted(int[] grantResults) {
        // A null or empty array counts as denied. Otherwise every entry must be granted, so one
        // denial out of two fails the whole check.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRequestPending() {
        return requestPending;
    }

    public static void setRequestPending(boolean pending) {
        requestPending = pending;
    }

    /** True while the permission is not granted. */
    public static boolean shouldRequest(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static void request(Activity activity, String permission, int requestCode) {
        requestPending = true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void showDeniedDialog(Activity activity, int titleId, int messageId, boolean finishOnClose) {
        // OK also finishes the activity only when finishOnClose is set; otherwise it just
        // dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (finishOnClose) {
                        activity.finish();
                    }
                })
                .show();
    }

    public static void showDeniedMessage(Activity activity, int titleId, int messageId) {
        // Title and message are joined as "Title: Message" in one long toast.
        Toast.makeText(activity, activity.getString(titleId) + ": " + activity.getString(messageId),
                Toast.LENGTH_LONG).show();
    }
}
