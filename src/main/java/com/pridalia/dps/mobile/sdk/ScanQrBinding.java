/*
 * Holds typed references to the views of the activity_scan_qr layout: a DecoratedBarcodeView, two
 * Buttons, an ImageView and the root. Both inflate overloads inflate the layout and pass its root
 * to bind. bind resolves four children by id and throws NullPointerException naming the first
 * missing id. The root serves as both rootView and contentLayout, so those two fields hold the
 * same ConstraintLayout.
 */
package com.pridalia.dps.mobile.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.webbridge.RandomUtil;
import app.webbridge.Strings;

public final class ScanQrBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final DecoratedBarcodeView barcodeView;

    public final Button cancelButton;

    public final Button flashButton;

    public final ImageView rotateCameraView;

    /**
     * Not looked up by id: bind stores the cast root itself here.
     */
    public final ConstraintLayout contentLayout;

    public ScanQrBinding(ConstraintLayout rootView,
            DecoratedBarcodeView barcodeView, Button cancelButton,
            Button flashButton, ImageView rotateCameraView,
            ConstraintLayout contentLayout) {
        this.rootView = rootView;
        this.barcodeView = barcodeView;
        this.cancelButton = cancelButton;
        this.flashButton = flashButton;
        this.rotateCameraView = rotateCameraView;
        this.contentLayout = contentLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ScanQrBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ScanQrBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches the root afterwards, so parent only shapes
        // the layout params; a null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.activity_scan_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks barcode_scanner, btn_cancel, btn_flash and rotate_camera in that order; on the first
     * null, the break leaves id set to that view. For example, a layout without btn_flash fails
     * after two successful lookups, and the exception names btn_flash.
     */
    public static ScanQrBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.barcode_scanner;
            DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
            if (barcodeView == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.btn_flash;
            Button flashButton = ViewBindings.findChildViewById(rootView, id);
            if (flashButton == null) {
                break missingId;
            }

            id = R.id.rotate_camera;
            ImageView rotateCameraView = ViewBindings.findChildViewById(rootView, id);
            if (rotateCameraView == null) {
                break missingId;
            }

            // The root is cast a second time here, so a non-ConstraintLayout root throws
            // ClassCastException before the constructor runs.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            return new ScanQrBinding((ConstraintLayout) rootView, barcodeView, cancelButton,
                    flashButton, rotateCameraView, contentLayout);
        }
        // Reached only through a break; the resource name of the missing id is appended to the
        // text Strings.decode produces from one of two literals, chosen through Strings.key().
        String missingId = rootView.getResources().getResourceName(id);
        int key;
        throw new NullPointerException(Strings.decode(
                (key = Strings.key()) * 5 % key == 0 ? "\u0018?$+04<|/;.uhpf`%pnm~*|eyf/YU(3" : RandomUtil.xorString(26, "+\".3/)8/0-655"),
                245).concat(missingId));
    }
}
