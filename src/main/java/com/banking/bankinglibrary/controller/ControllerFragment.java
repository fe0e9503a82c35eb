package com.banking.bankinglibrary.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

/**
 * A fragment that its IFSActivityController registers by id and asks first about dialogs, keys,
 * new intents, restarts, logout and session timeout. Each default leaves the event to the
 * activity.
 */
public abstract class ControllerFragment extends Fragment {

    public void prepareDialog(int id, Dialog dialog) {
    }

    public Dialog createDialog(int id) {
        return null;
    }

    /** Returns true when the fragment handled the logout itself. */
    public boolean onLogout() {
        return false;
    }

    public void reset() {
    }

    public void onRestarted() {
    }

    public void refresh() {
    }

    public void handleNewIntent(Intent intent) {
    }

    /** Returns true when the fragment handled the session timeout itself. */
    public boolean onSessionTimeout(int key) {
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * What a fragment may ask of its activity.
     */
    public interface FragmentCallback {
        boolean isReady();

        void showDialogForFragment(int resId, Bundle data);
    }
}
