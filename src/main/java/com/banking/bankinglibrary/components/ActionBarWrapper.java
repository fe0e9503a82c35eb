/*
 * Keeps the menu resource, logout item id, logout visibility and an enabled flag, and applies them
 * to the options menu once the activity hands it over in onCreateOptionsMenu. Setters called
 * before the menu exists only store their value, and applyToMenu runs again when the menu arrives.
 * Selections reach the callbacks only while actions are enabled.
 */
package com.banking.bankinglibrary.components;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import callbacks.ActionCallbacks;

/**
 * The screen's action bar: its menu, title, up arrow and logout item; chosen items go to the
 * callbacks.
 */
public class ActionBarWrapper {
    private final AppCompatActivity activity;
    private ActionCallbacks callbacks;
    private int menuResource;
    private int logoutItemId;
    /**
     * Logout stays hidden until a caller sets VISIBLE; any other value, INVISIBLE included, hides
     * the item.
     */
    private int logoutVisibility = View.GONE;
    private boolean actionsEnabled = true;
    private Menu menu;

    public ActionBarWrapper(Activity activity) {
        this.activity = (AppCompatActivity) activity;
    }

    public void setCallbacks(ActionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setMenuResource(int menuResource) {
        this.menuResource = menuResource;
        // Invalidating makes the activity rebuild the menu, so onCreateOptionsMenu inflates the
        // new resource; a value of 0 inflates nothing.
        activity.invalidateOptionsMenu();
    }

    public void setLogoutItemId(int logoutItemId) {
        this.logoutItemId = logoutItemId;
    }

    public void setTitle(String title) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setLogoutVisibility(int visibility) {
        logoutVisibility = visibility;
        applyToMenu();
    }

    public void setActionsEnabled(boolean enabled) {
        actionsEnabled = enabled;
        applyToMenu();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the item as unhandled when actions are disabled, no callbacks are set, or the
        // callback declines it.
        return actionsEnabled && callbacks != null && callbacks.onActionBarItemSelected(item.getItemId());
    }

    public void onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if (menuResource != 0) {
            activity.getMenuInflater().inflate(menuResource, menu);
        }
        applyToMenu();
    }

    /**
     * Dropping both references stops later selections and setters from reaching the callbacks or
     * menu of a finished screen.
     */
    public void destroy() {
        callbacks = null;
        menu = null;
    }

    private void applyToMenu() {
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setEnabled(actionsEnabled);
            if (item.getItemId() == logoutItemId) {
                item.setVisible(logoutVisibility == View.VISIBLE);
            }
        }
    }
}
