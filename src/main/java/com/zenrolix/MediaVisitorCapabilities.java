/*
 * Builds the visitor's media capability record, which Gson writes under the keys named on its
 * fields. The static create fills the send and receive maps and checks the device for a microphone
 * and a front camera. It then passes everything to the private constructor, which also fixes the
 * two screen-share flags. Other code builds instances through create, since the constructor is
 * private.
 */
package com.zenrolix;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaVisitorCapabilities {

    /**
     * Maps each media kind ("video", "audio") to a list of client type values; create puts exactly
     * one value in each list.
     */
    @com.google.gson.annotations.SerializedName("canReceive")
    private Map<String, List<String>> canReceive;
    @com.google.gson.annotations.SerializedName("canSend")
    private Map<String, List<String>> canSend;
    @com.google.gson.annotations.SerializedName("canShareScreen")
    private Boolean canShareScreen;
    /**
     * Primitive, so Gson always writes true or false for this key, whereas the boxed
     * canShareScreen would be left out if null.
     */
    @com.google.gson.annotations.SerializedName("canUseMicrophone")
    private boolean canUseMicrophone;
    @com.google.gson.annotations.SerializedName("canUseFrontalCamera")
    private boolean canUseFrontalCamera;
    @com.google.gson.annotations.SerializedName("canReceiveScreenShare")
    private boolean canReceiveScreenShare;
    @com.google.gson.annotations.SerializedName("canSendVideoOfAppWindow")
    private boolean canSendVideoOfAppWindow;

    /**
     * Audio and video are each advertised as BROWSER only, in both directions. Microphone and
     * front camera come from the device's PackageManager features.
     */
    public static MediaVisitorCapabilities create(Context context, Boolean canSendVideoOfAppWindow) {
        Map<String, List<String>> canReceive = new HashMap<>();
        Map<String, List<String>> canSend = new HashMap<>();
        // Each list is an immutable singleton holding the BROWSER value, so adding to it later
        // throws UnsupportedOperationException.
        canReceive.put("video", Collections.singletonList(MedraSessionManager.ClientType.BROWSER.value()));
        canReceive.put("audio", Collections.singletonList(MedraSessionManager.ClientType.BROWSER.value()));
        canSend.put("video", Collections.singletonList(MedraSessionManager.ClientType.BROWSER.value()));
        canSend.put("audio", Collections.singletonList(MedraSessionManager.ClientType.BROWSER.value()));

        // hasMicrophone and hasFrontCamera return primitives that are boxed here, so
        // canSendVideoOfAppWindow is the only argument that can arrive null.
        return new MediaVisitorCapabilities(canReceive, canSend,
                hasMicrophone(context), hasFrontCamera(context),
                canSendVideoOfAppWindow);
    }

    private static boolean hasFrontCamera(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Tells whether the device declares a front camera; it does not check whether the app
        // holds camera permission.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    private static boolean hasMicrophone(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Likewise reports only the declared hardware feature; the record-audio permission is not
        // consulted.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * The Boolean arguments are unboxed into primitive fields, so none of them may be null. Screen
     * sharing is always reported as possible and receiving a screen share as not.
     */
    private MediaVisitorCapabilities(Map<String, List<String>> canReceive, Map<String, List<String>> canSend,
                                Boolean canUseMicrophone , Boolean canUseFrontalCamera,
                                Boolean canSendVideoOfAppWindow) {
        this.canReceive = canReceive;
        this.canSend = canSend;
        this.canShareScreen = true;
        this.canUseMicrophone = canUseMicrophone;
        this.canUseFrontalCamera = canUseFrontalCamera;
        this.canReceiveScreenShare = false;
        this.canSendVideoOfAppWindow = canSendVideoOfAppWindow;
    }
}
