/*
 * Describes one navigation as a value whose fields are fixed when Builder.build runs: the starting
 * Activity, the configured Item, the Activity class to open, the source feature and a selected
 * item id. NavigationManager.navigate stores the state as currentState. It returns early when
 * destination is null, and otherwise starts destination from activity, passing the item's index in
 * the bottom navigation.
 */
package com.banking.bankinglibrary.navigation;

import android.app.Activity;

import com.banking.bankinglibrary.model.JSON.navigation.item.Item;

/**
 * One navigation: from which screen and feature, to which item and screen.
 */
public class NavigationState {
    private final Activity activity;
    private final Item item;
    private final Class<? extends Activity> destination;
    private final String sourceFeature;
    private final int selectedItemId;

    /**
     * The private constructor means states can only be made through Builder.build.
     */
    private NavigationState(Builder builder) {
        activity = builder.activity;
        item = builder.item;
        destination = builder.destination;
        sourceFeature = builder.sourceFeature;
        selectedItemId = builder.selectedItemId;
    }

    public Activity getActivity() {
        return activity;
    }

    public Item getItem() {
        return item;
    }

    public Class<? extends Activity> getDestination() {
        return destination;
    }

    public String getSourceFeature() {
        return sourceFeature;
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    public static class Builder {
        private final Activity activity;
        private Item item;
        private Class<? extends Activity> destination;
        private String sourceFeature;
        private int selectedItemId = -1;

        /**
         * Only the starting Activity is required. Item, destination and sourceFeature stay null,
         * and selectedItemId stays -1, unless their setters are called.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setItem(Item item) {
            this.item = item;
            return this;
        }

        public Builder setDestination(Class<? extends Activity> destination) {
            this.destination = destination;
            return this;
        }

        public Builder setSourceFeature(String sourceFeature) {
            this.sourceFeature = sourceFeature;
            return this;
        }

        public Builder setSelectedItemId(int selectedItemId) {
            this.selectedItemId = selectedItemId;
            return this;
        }

        /**
         * Each call makes a new state from the builder's current values, so one builder can
         * produce several states.
         */
        public NavigationState build() {
            return new NavigationState(this);
        }
    }
}
