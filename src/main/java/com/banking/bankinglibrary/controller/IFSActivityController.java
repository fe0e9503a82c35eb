/*
 * Abstract base activity that builds a shared toolbar screen, fills and tracks the bottom
 * navigation, and keeps a registry of controller fragments keyed by container id. onCreate
 * inflates the shared layout and action bar; subclasses then add their content through
 * setupLayout, addLayout or setupContentView, which also populate the bottom navigation and may
 * register fragments; onResume selects the nav item resolved from the intent or navigation state
 * and reattaches the selection listeners. Back, key, logout and session-timeout events are offered
 * to registered fragments in registration order, the first one that reports handling stops the
 * loop, and otherwise the activity falls back to its own behaviour. Static fields hold the nav
 * selection, the started flag and the refresh handler, so they carry over from one activity
 * instance to the next.
 */
package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MessagesActivity;
import com.banking.bankinglibrary.activities.fragment.MessagesFragment;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.aspects.AspectWebView;
import com.banking.bankinglibrary.components.ActionBarWrapper;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.navigation.NavigationState;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.AccessTokenHandler;
import com.banking.bankinglibrary.utils.AppTheme;
import com.banking.bankinglibrary.utils.AuthState;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.FeatureRouter;
import com.banking.bankinglibrary.utils.ForegroundChecker;
import com.banking.bankinglibrary.utils.InactivityTimer;
import com.banking.bankinglibrary.utils.PendingBadgeState;
import com.banking.bankinglibrary.utils.PermissionHelper;
import com.banking.bankinglibrary.utils.PreferenceStore;
import com.banking.bankinglibrary.utils.SessionState;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.worker.LogoutWorker;
import com.banking.core.commands.LogoutCommand;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.CustomProperties;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import auth.AuthPreferences;
import bottomnav.BottomNavHelper;
import callbacks.ActionCallbacks;
import callbacks.ActivityCallbacks;
import callbacks.ActivityHooks;
import callbacks.IconTitleDescription;
import callbacks.LifecycleListener;
import cleanup.SessionCleaner;
import config.ConfigLoader;
import router.TradeRouter;
import router.TradeRouterInterface;
import session.AppSession;
import tracking.EventTracker;

public abstract class IFSActivityController extends BaseController
        implements ControllerFragment.FragmentCallback, ActivityCallbacks,
        IconTitleDescription, View.OnClickListener, ActivityHooks, ActionCallbacks,
        ErrorDialogFragment.ActionListener {
    /**
     * Shared by all instances: onStop clears it, while startActivity, markStarted and a recreated
     * onCreate set it; onResume treats false as a return from the stopped state and calls
     * onRestarted on each registered fragment.
     */
    public static boolean started = true;
    /**
     * Menu item id of the selected bottom nav entry, kept static so it carries across activities;
     * populateBottomNav uses list indices as ids, so this is also the item's position.
     * dispatchLogout resets it to 0.
     */
    public static int selectedNavItemId;

    /**
     * Process-wide timer instance; every touch and key event restarts it, onPause cancels it and
     * onResume points it at this activity again.
     */
    public final InactivityTimer inactivityTimer;

    /**
     * The dynamic_content container of the shared layout; addLayout and setupContentView with
     * false append their views here instead of replacing the whole screen.
     */
    public LinearLayout contentLayout;
    /**
     * Taken from NavigationManager in onCreate; seeds currentItem and, in handleMoreNavigation,
     * supplies the feature the user came from.
     */
    public NavigationState navigationState;

    public Toolbar toolbar;

    public Activity hostActivity;

    public BottomNavigationView bottomNav;

    public LogoutCommand logoutCommand;

    /**
     * Static, so the same pending-badge state is read by getTotalBadgeCount whatever activity is
     * showing.
     */
    public static SessionState sessionState = new SessionState();
    /**
     * Created lazily in the first onResume and pointed at the resumed activity; onPause detaches
     * it, so refresh messages that arrive while no activity is attached are ignored.
     */
    public static RefreshHandler refreshHandler = null;

    /**
     * True between onPause and the next onResume; onCreate restores it from the saved bundle when
     * there is one.
     */
    public boolean activityState;
    /**
     * Created on the first addLifecycleListener call; onDestroy notifies each listener and then
     * empties the list.
     */
    public List<LifecycleListener> lifecycleListeners;
    /**
     * Returned by isReady; this class only initialises it to false.
     */
    public boolean ready;
    /**
     * Recomputed on every onResume from the inactivity timer, and forced to true there when a
     * forced logout is pending.
     */
    public boolean timedOut;
    /**
     * Feature id of the bottom nav item last chosen; handed to featureListener and tested against
     * the Accounts and More features.
     */
    public String featureId;
    /**
     * Item whose label becomes the toolbar title; seeded from the navigation state in onCreate and
     * replaced when a bottom nav item is chosen.
     */
    public Item currentItem;
    /**
     * Set to false in onCreate and to true by onMenuItemChosen.
     */
    public boolean menuItemChosen;

    public TradeRouterInterface tradeRouter;

    /**
     * Wraps the support action bar; created in onCreate, so methods that guard against null here
     * may run before that or after onDestroy.
     */
    public ActionBarWrapper actionBarWrapper;
    public FeatureSelectionListener featureListener;

    /**
     * Set only when onSessionTimeout logs the user out itself; redirectToLogin then adds the
     * timeout extras to the login intent.
     */
    public boolean sessionTimeout;

    /**
     * Timeout key passed to onSessionTimeout; -1 from the constructor means no timeout has been
     * recorded.
     */
    public int sessionTimeoutType;
    public boolean pendingRestart;

    /**
     * LinkedHashMap, so iteration follows registration order, and that order decides which
     * fragment gets the first chance at logout, timeout, key and back events. Stays null until the
     * first registration.
     */
    public Map<Integer, ControllerFragment> fragmentsById;

    /**
     * Fragment that onCreateDialog and onPrepareDialog delegate to; set by showDialogForFragment
     * and found again by class name after the activity is recreated.
     */
    public ControllerFragment dialogFragment;

    /** The number that callPhoneNumber asked for while the permission request is open. */
    public String pendingPhoneNumber;

    /**
     * Built once as method references so setupBottomNav can detach them and later attach these
     * same instances again.
     */
    public final NavigationBarView.OnItemSelectedListener onSelectListener;

    public final NavigationBarView.OnItemReselectedListener onReselectListener;

    /**
     * Seeds per-instance flags; sessionTimeoutType starts at -1, meaning no timeout has been
     * recorded.
     */
    public IFSActivityController() {
        inactivityTimer = InactivityTimer.getInstance();
        ready = false;
        timedOut = false;
        menuItemChosen = false;
        sessionTimeout = false;
        sessionTimeoutType = -1;
        pendingRestart = false;
        onSelectListener = this::onBottomNavItemSelected;
        onReselectListener = this::onBottomNavItemReselected;
    }

    public static boolean isAuthenticated() {
        return AuthState.isAuthenticated();
    }

    /**
     * Matches by label text rather than id; populateBottomNav uses fetchLabel as each menu title,
     * so this holds for the items it added. When two items share a label, findItemForMenu may
     * return either.
     */
    public static boolean matchesMenuItem(MenuItem menuItem, Item item) {
        return item.fetchLabel().contentEquals(menuItem.getTitle());
    }

    /**
     * Returning true lets the navigation view mark the tapped item as selected.
     */
    private boolean onBottomNavItemSelected(MenuItem menuItem) {
        selectBottomNavItem(menuItem);
        return true;
    }

    /**
     * Sets the global reselected flag before onMenuItemChosen, so handlers downstream can tell a
     * repeat tap on the current tab from a new selection.
     */
    private void onBottomNavItemReselected(MenuItem menuItem) {
        Utils.setNavItemReselected(true);
        onMenuItemChosen(menuItem);
    }

    /**
     * Looks the tapped menu item up among the configured bottom nav items by label; returns null
     * when none matches.
     */
    public final Item findItemForMenu(MenuItem menuItem) {
        return NavigationManager.INSTANCE.getBottomNavItems()
                .stream()
                .filter(i -> matchesMenuItem(menuItem, i))
                .findAny()
                .orElse(null);
    }

    /**
     * Pads the toolbar's top by the status bar height so its content sits below the status bar;
     * the insets are passed on unchanged.
     */
    private WindowInsetsCompat applyStatusBarInset(View view, WindowInsetsCompat insets) {
        view.setPadding(0, getStatusBarHeight(this), 0, 0);
        return insets;
    }

    @Override
    public void onAction(ErrorStatus.Action action) {
        onErrorActionChosen(action);
    }

    /**
     * BACK and DISMISS both finish the activity; any other action leaves it open.
     */
    private void onErrorActionChosen(ErrorStatus.Action a) {
        if (ErrorStatus.Action.BACK == a || ErrorStatus.Action.DISMISS == a) {
            finish();
        }
    }

    /**
     * For each registered web view: attach it, detach it from its current parent, then add it to
     * the content root unless it is already a child. ViewGroup.addView throws when the child still
     * has a parent, so the removal has to come first.
     */
    public final void attachWebViews() {
        if (!WebViewRegistry.webViews.isEmpty()) {
            for (AspectWebView aspectWebView : WebViewRegistry.webViews) {
                ViewGroup group = findViewById(android.R.id.content);
                aspectWebView.attachTo(group);
                ViewGroup parent = (ViewGroup) aspectWebView.getParent();
                if (parent != null) {
                    parent.removeView(aspectWebView);
                }
                if (group.indexOfChild(aspectWebView) == -1) {
                    group.addView(aspectWebView);
                }
            }
        }
    }

    /**
     * Posts a refresh to the handler; nothing happens before the first onResume has created the
     * handler.
     */
    public static void requestRefresh() {
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessage(RefreshHandler.REFRESH_MESSAGE);
        }
    }

    public static boolean isStarted() {
        return started;
    }

    public static void setStarted(boolean start) {
        started = start;
    }

    public static int getNewNotificationCount() {
        return PreferenceStore.getInt("NEW_NOTIFICATION_COUNT");
    }

    /**
     * Counts below 1 remove the stored key instead of storing zero or a negative number.
     */
    public static void setNewNotificationCount(int pCount) {
        if (pCount < 1) {
            PreferenceStore.remove("NEW_NOTIFICATION_COUNT");
        } else {
            PreferenceStore.putInt("NEW_NOTIFICATION_COUNT", pCount);
        }
    }

    /**
     * Read, add one, write back, then ask the resumed activity to refresh so the new count shows.
     */
    public static void incrementNotificationCount() {
        int newNotificationCount = PreferenceStore.getInt("NEW_NOTIFICATION_COUNT");
        PreferenceStore.putInt("NEW_NOTIFICATION_COUNT", newNotificationCount + 1);
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessage(RefreshHandler.REFRESH_MESSAGE);
        }
    }

    /**
     * Sums up all pending badge counts; zero when the user is not logged in.
     */
    public static int getTotalBadgeCount() {
        // A logged-out user always gets 0, whatever counts are stored.
        if (!AppSession.getInstance().isLoggedIn()) {
            return 0;
        }
        int count = getNewNotificationCount();
        if (Utils.isSessionBadgeEnabled() && sessionState.hasPendingBadge()) {
            count++;
        }
        // Parentheses apply the pending-badge +1 first, then add the Utils count. Example: 3 new
        // notifications, session badge enabled and pending (+1), pending badge enabled and pending
        // (+1), and a Utils count of 2 give 3 + 1 + 1 + 2 = 7.
        return (PendingBadgeState.isEnabled() && PendingBadgeState.hasPending() ? count + 1 : count)
                + Utils.getPendingBadgeCount();
    }

    public String getToolbarTitle() {
        return resolveToolbarTitle();
    }

    /**
     * Precondition: the toolbar sits in an AppBarLayout, since the cast needs its layout params;
     * the flags let it scroll away with the content and come back on any downward scroll.
     */
    public void setToolbarScrollFlags() {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
    }

    /**
     * Updates the badge of the bottom navigation item selected for this screen.
     */
    public void updateBadge() {
        if (bottomNav == null) {
            return;
        }
        // The resolved id is both the menu item id and the item's position, which
        // findItemByPosition takes as a string.
        int id = resolveNavItemId();
        // Badge number based on current selected bottom nav item.
        int messageCount = BottomNavHelper.getBadgeCount(NavigationManager.INSTANCE.findItemByPosition(String.valueOf(id)));
        // Only positive counts are written; a count of zero or less leaves any existing badge as
        // it is.
        if (messageCount > 0) {
            BadgeDrawable badge = bottomNav.getOrCreateBadge(id);
            badge.setVisible(true);
            badge.setNumber(messageCount);
        }
    }


    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void showDialogForFragment(int resId, Bundle data) {
        // The caller fragment is named by class name in the "Caller Fragment" extra; when no
        // registered fragment has that class, dialogFragment becomes null and onCreateDialog
        // returns null.
        dialogFragment = findFragmentByClassName(data.getString("Caller Fragment"));
        showDialog(resId);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }


    /**
     * Overrides onPrepareDialog(int, Dialog). Hides the keyboard and lets the fragment that
     * requested the dialog prepare it.
     *
     * @param id     A given id that maps to a dialog.
     * @param dialog An instance of AlertDialog or ProgressDialog.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Hides the keyboard before every dialog is shown, even when no fragment is set to prepare
        // it.
        hideKeyboard();
        // Find the responsible fragment and dispatch the event to the fragment
        if (dialogFragment != null) {
            dialogFragment.prepareDialog(id, dialog);
        }
    }

    /**
     * Overrides onCreateDialog(int). This method creates a dialog that is opened on a specific
     * user action.
     *
     * @param id A given id that maps to a dialog.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // Find the responsible fragment and dispatch the event to the fragment
        return dialogFragment != null ? dialogFragment.createDialog(id) : null;
    }

    /**
     * Offers logout to fragments in registration order; the first one returning true owns the
     * logout and the rest are not asked.
     */
    public void dispatchLogout() {
        boolean handled = false;
        if (fragmentsById != null) {
            for (int key : fragmentsById.keySet()) {
                if (fragmentsById.get(key).onLogout()) {
                    handled = true;
                    break;
                }
            }
        }
        // The nav selection is reset whether or not a fragment handled the logout, so the next
        // bottom nav setup after login starts from item 0.
        selectedNavItemId = 0;
        // With no fragment handling it, the activity logs out itself.
        if (!handled) {
            performLogout();
        }
    }

    /**
     * Subclasses map fragment classes to container ids so restoreFragments can re-register them
     * after recreation; the empty default turns restoring off.
     */
    public Map<Class<? extends ControllerFragment>, Integer> getFragmentIdMap() {
        return Collections.emptyMap();
    }

    /**
     * Subclasses return the static nav item of their screen; null means no default nav selection
     * and no fallback toolbar title.
     */
    public StaticNavigationItem getNavigationItem() {
        return null;
    }

    /**
     * Linear scan comparing full class names; the first registered fragment of that exact class
     * wins, and a null name returns null.
     */
    public ControllerFragment findFragmentByClassName(String className) {
        if (className != null && fragmentsById != null) {
            for (int key : fragmentsById.keySet()) {
                ControllerFragment fragment = fragmentsById.get(key);
                if (fragment.getClass().getName().equals(className)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public final int getStatusBarHeight(Context context) {
        int result = 0;
        // Reads the platform's own "status_bar_height" dimension; the result stays 0 when the
        // resource id is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sets up a content view with a given layout id.
     *
     * @param layoutId   Identifies which layout to use.
     * @param fragmentId The fragment's id.
     */
    public final void setupLayout(int layoutId, int[] fragmentId, boolean setContent) {
        // With setContent false the layout is inflated without attaching and then added under
        // contentLayout, keeping the shared toolbar; with true it replaces the whole content view.
        if (!setContent) {
            View childView = getLayoutInflater().inflate(layoutId, contentLayout, false);
            contentLayout.addView(childView);
        } else {
            setContentView(layoutId);
        }
        // Runs after inflation because the bottom nav view may come from the layout just added.
        initBottomNav();
        View shadow = findViewById(R.id.header_drop_shadow);
        // The header shadow is hidden unless the colour configuration enables shadows.
        if (shadow != null && !ColorContainer.getInstance().getHasShadow()) {
            shadow.setVisibility(View.GONE);
        }
        // Registers from the layout only once, only when the subclass does not keep fragments in
        // saved state and only when ids are given; fragments are looked up in the inflated layout
        // by those ids.
        if (!usesFragmentState() && fragmentsById == null && fragmentId != null && fragmentId.length > 0) {
            fragmentsById = new LinkedHashMap<>();
            FragmentManager fragmentManager = getSupportFragmentManager();

            // Register the fragments found in the layout under their ids
            for (int i = 0; i < fragmentId.length; i++) {
                fragmentsById.put(fragmentId[i], (ControllerFragment) fragmentManager.findFragmentById(fragmentId[i]));
            }
        }
    }

    /**
     * Sets up a content view with a given layout id.
     *
     * @param layoutId   Identifies which layout to use.
     * @param fragmentId The fragment's id.
     */
    public final void addLayout(int layoutId, int[] fragmentId) {
        this.setupLayout(layoutId, fragmentId, false);
    }

    /**
     * With setContentView true the given view replaces the whole screen and contentLayout is
     * hidden; with false it is appended to contentLayout. The bottom nav and shadow steps match
     * setupLayout.
     */
    public final void setupContentView(View view, boolean setContentView) {
        if (setContentView) {
            setContentView(view);
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.addView(view);
        }
        initBottomNav();
        View shadow = findViewById(R.id.header_drop_shadow);
        if (shadow != null && !ColorContainer.getInstance().getHasShadow()) {
            shadow.setVisibility(View.GONE);
        }
    }

    /**
     * When a subclass returns true, setupLayout skips registering fragments by id and
     * onSaveInstanceState stores each added fragment in the bundle under its id.
     */
    public boolean usesFragmentState() {
        return false;
    }

    /**
     * Title precedence: the current item's label; otherwise the static nav item's label from the
     * navigation configuration; otherwise that item's label resource; otherwise an empty string.
     */
    public String resolveToolbarTitle() {
        String title = "";
        final Item item = this.currentItem;
        if (item != null) {
            title = item.fetchLabel();
        } else {
            StaticNavigationItem navItem = getNavigationItem();
            if (navItem != null) {
                Item navigationItem = NavigationManager.INSTANCE.findItemById(navItem.getId());
                if (navigationItem != null) {
                    title = navigationItem.fetchLabel();
                } else {
                    title = Utils.getResourceString(navItem.getLabelResourceId());
                }
            }
        }
        return title;
    }

    /**
     * True when featureId names the More feature and More is not already the current feature, so
     * tapping More from More does not count.
     */
    public final boolean isMoreFeature(String featureId) {
        return matchesFeature("More", featureId) && !isCurrentFeature("More");
    }

    public final boolean isCurrentFeature(String featureId) {
        return matchesFeature(Utils.getCurrentFeatureId(), featureId);
    }

    /**
     * Case-insensitive comparison; a null featureId never matches and a null target never matches.
     */
    public final boolean matchesFeature(String targetFeatureId, String featureId) {
        return featureId != null && featureId.equalsIgnoreCase(targetFeatureId);
    }

    /**
     * Compares the static selection with the view's selected id; needs bottomNav to be set.
     */
    public final boolean isSelectionChanged() {
        return (selectedNavItemId != bottomNav.getSelectedItemId());
    }

    /**
     * Widget mode uses its own accounts feature id, so Accounts detection follows the session
     * mode.
     */
    public final String getAccountsFeature() {
        return (AppSession.getInstance().isWidgetMode()) ? "MyAccounts.Widget" : "Accounts";
    }

    /**
     * Uses strict comparisons, so a point exactly on the edge counts as outside. Example: a view
     * at (100, 200) sized 50 by 40 contains x strictly between 100 and 150 and y strictly between
     * 200 and 240.
     */
    public final boolean isPointInView(float x, float y, View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        // point is inside view bounds
        return x > viewX
                && x < (viewX + view.getWidth())
                && y > viewY
                && y < (viewY + view.getHeight());
    }

    public void setFeatureListener(FeatureSelectionListener listener) {
        featureListener = listener;
    }

    public void hideKeyboard() {
        // Hides only when the configuration reports keyboardHidden as NO, using the decor view's
        // window token.
        if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            getWindow().getDecorView().getWindowToken(),
                            0);
        }
    }

    /**
     * Records now as the last activity, stops the timer and detaches the activity; onResume
     * attaches it again.
     */
    public void resetInactivityTimer() {
        inactivityTimer.setLastActivityTime(System.currentTimeMillis());
        inactivityTimer.cancel();
        inactivityTimer.setActivity(null);
    }

    /**
     * Leaving through the More tab clears the More flag and the remembered previous feature before
     * navigating.
     */
    public final void navigateAfterReset(Item item) {
        if (BottomNavHelper.isMoreSelected()) {
            BottomNavHelper.setMoreSelected(false);
            Utils.setPreviousFeatureId(null);
        }

        navigateToFeature(item);
    }

    /**
     * Leaving the default feature clears the More flag; the previous feature is kept.
     */
    public final void navigateToItem(Item item) {
        if (isCurrentFeature(Utils.getDefaultFeatureId())) {
            BottomNavHelper.setMoreSelected(false);
        }

        navigateToFeature(item);
    }

    /**
     * When the user came from a feature other than More and the resolved nav id is the More tab's
     * index, the source feature is kept as the previous feature and the up button is shown.
     */
    public final void handleMoreNavigation(int navId) {
        String before = navigationState != null ? navigationState.getSourceFeature() : null;
        if (before != null && !matchesFeature("More", before)) {
            if (navId == NavigationManager.INSTANCE.getNavItemIndex(StaticNavigationItem.MORE)) {
                Utils.setPreviousFeatureId(before);
                actionBarWrapper.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public void setupBottomNav(int defaultId) {
        // Does nothing for a logged-out user or a layout without a bottom nav.
        if (AppSession.getInstance().isLoggedIn()) {
            if (bottomNav != null) {
                // -1 keeps the existing static selection; any other id replaces it.
                if (defaultId != -1 && defaultId != selectedNavItemId) {
                    selectedNavItemId = defaultId;
                }

                if (selectedNavItemId != bottomNav.getSelectedItemId()) {
                    // Listeners are removed before selecting by code so this selection does not
                    // run onBottomNavItemSelected and start navigation; they are attached again
                    // below.
                    bottomNav.setOnItemSelectedListener(null);
                    bottomNav.setOnItemReselectedListener(null);
                    bottomNav.setSelectedItemId(selectedNavItemId);
                }

                ColorStateList csl = ColorConfig.getBottomNavColors();
                // The icons keep their own colours; the labels show the selection.
                bottomNav.setItemIconTintList(null);
                bottomNav.setItemTextColor(csl);
                bottomNav.setOnItemSelectedListener(onSelectListener);
                bottomNav.setOnItemReselectedListener(onReselectListener);
            }
        }
    }

    /**
     * Item, feature and listener are updated on every selection, but onMenuItemChosen runs only
     * when the id differs from the stored one, and it then also clears the reselected flag.
     */
    public final void selectBottomNavItem(MenuItem menuItem) {
        Item item = findItemForMenu(menuItem);
        if (item != null) {
            featureId = item.getFeatureId();
            currentItem = item;
        }

        if (featureListener != null) {
            featureListener.onFeatureSelected(featureId);
        }

        if (selectedNavItemId != menuItem.getItemId()) {
            selectedNavItemId = menuItem.getItemId();
            Utils.setNavItemReselected(false);
            onMenuItemChosen(menuItem);
        }
    }

    /**
     * Checks run in order: Accounts first, then More when it is not current, then plain navigation
     * only when the selection changed. While an item-selected listener runs, the view still
     * reports the old selection, so a new tap counts as changed and a reselect does not.
     */
    public final void onMenuItemChosen(MenuItem menuItem) {
        menuItemChosen = true;
        Item item = findItemForMenu(menuItem);
        if (item != null) {
            Utils.getCurrentFeatureId();
            featureId = item.getFeatureId();
            currentItem = item;
            bottomNav.getSelectedItemId();

            if (matchesFeature(getAccountsFeature(), featureId)) {
                handleAccountSelection();
            } else if (isMoreFeature(featureId)) {
                navigateAfterReset(item);
            } else if (isSelectionChanged()) {
                navigateToItem(item);
            }
        }

        // The listener is notified and fragments refreshed even when no configured item matched
        // the menu item.
        if (featureListener != null) {
            featureListener.onFeatureSelected(featureId);
        }

        refreshFragments();
    }

    /**
     * A changed selection opens Accounts, through the preferences route when coming from
     * Account_preferences; an unchanged selection, such as a reselect, only refreshes the
     * accounts.
     */
    public final void handleAccountSelection() {
        if (isSelectionChanged()) {
            if (isCurrentFeature("Account_preferences")) {
                FeatureRouter.openAccountsFromPreferences(tradeRouter, this, null, true, false, true);
            } else {
                FeatureRouter.openAccounts(tradeRouter, this, null);
            }
        } else {
            FeatureRouter.refreshAccounts(tradeRouter, this, null, false);
        }
    }

    /**
     * Calls reset on each registered fragment in registration order; needs at least one fragment
     * to have been registered.
     */
    public void notifyFragmentsReset() {
        for (int key : fragmentsById.keySet()) {
            fragmentsById.get(key).reset();
        }
    }

    /**
     * Builds the navigation request from the item, its destination, the current feature as source
     * and the view's selected id, so bottomNav must be set.
     */
    public final void navigateToFeature(Item item) {
        NavigationState.Builder builder = new NavigationState.Builder(this).setItem(item);

        NavigationManager manager = NavigationManager.INSTANCE;
        manager.navigate(builder.setDestination(manager.getDestination(item))
                .setSourceFeature(Utils.getCurrentFeatureId())
                .setSelectedItemId(bottomNav.getSelectedItemId())
                .build());
    }

    @Override
    public void setActionBarTitle(String title) {
        if (actionBarWrapper != null) {
            actionBarWrapper.setTitle(title);
        }
    }

    /**
     * True means paused; onPause and onResume set it.
     */
    public final void setActivityState(boolean paused) {
        activityState = paused;
    }

    public boolean getActivityState() {
        return activityState;
    }

    public void updateTitle() {
        setActionBarTitle(getToolbarTitle());
    }

    /**
     * A null fragment is ignored; registering again under an id replaces the earlier fragment.
     */
    public synchronized void registerFragment(ControllerFragment fragment, int id) {
        if (fragment != null) {
            if (fragmentsById == null) {
                fragmentsById = new LinkedHashMap<>();
            }
            fragmentsById.put(id, fragment);
        }
    }

    public synchronized void removeFragmentById(int id) {
        if (fragmentsById != null) {
            fragmentsById.remove(id);
        }
    }

    /**
     * Returns false for a null fragment or an id that is not registered; otherwise commits the
     * removal and drops the mapping. Needs the registry to exist.
     */
    public synchronized boolean removeFragment(ControllerFragment fragment, int id) {
        if (fragment == null || !fragmentsById.containsKey(id)) {
            return false;
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        fragmentsById.remove(id);

        return true;
    }

    public synchronized boolean addFragment(ControllerFragment fragment,
                                            int id, boolean addToStack) {
        return addFragmentWithTag(fragment, id, addToStack, null);
    }

    public synchronized boolean addFragmentToStack(ControllerFragment fragment, int id) {
        return addFragment(fragment, id, true);
    }

    public synchronized boolean addFragmentToStackTagged(ControllerFragment fragment, int id, String tag) {
        return addFragmentWithTag(fragment, id, true, tag);
    }

    public boolean addFragmentWithTag(ControllerFragment fragment, int id, boolean addToStack, String tag) {
        synchronized (this) {
            if (fragment == null) {
                return false;
            }

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // replace swaps out whatever fragment sits in the container with this id; with
            // addToStack the back key pops it again.
            transaction.replace(id, fragment, tag);
            if (addToStack) {
                transaction.addToBackStack(null);
            }
            // commit runs the transaction later on the main thread, but the registry entry below
            // is written at once, so getFragment returns the new fragment before it is attached.
            transaction.commit();

            if (fragmentsById == null) {
                fragmentsById = new LinkedHashMap<>();
            }

            fragmentsById.put(id, fragment);
        }

        return true;
    }

    public ActionBarWrapper getActionBarWrapper() {
        return actionBarWrapper;
    }

    public void applyTheme() {
        // The light or dark theme follows the configured asset brightness; onCreate calls this
        // before super.onCreate so the window is built with it.
        if (ColorContainer.getInstance().assetIsLight()) {
            setTheme(R.style.applicationTheme);
        } else {
            setTheme(R.style.applicationThemeDark);
        }
    }

    /**
     * Re-applies the status bar padding to the toolbar each time window insets are dispatched.
     */
    public void setupToolbarInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, this::applyStatusBarInset);
    }

    @Override
    public void setLogoutVisibility(int visibility) {
        // A signed-in user also gets the in-layout logout button shown and wired to onClick;
        // otherwise only the action bar item is changed.
        if (isAuthenticated()) {
            if (actionBarWrapper != null) {
                actionBarWrapper.setLogoutVisibility(visibility);
                Button btnLogout = findViewById(R.id.Btn_Logout);
                if (btnLogout != null) {
                    btnLogout.setVisibility(visibility);
                    btnLogout.setOnClickListener(this);
                }
            }
        } else {
            if (actionBarWrapper != null) {
                actionBarWrapper.setLogoutVisibility(visibility);
            }
        }
    }

    @Override
    public void setActionBarEnabled(boolean enable) {
        if (actionBarWrapper != null) {
            actionBarWrapper.setActionsEnabled(enable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Navigation state and the theme are applied before super.onCreate, so the window uses the
        // theme and the title can use the state item.
        hostActivity = this;
        menuItemChosen = false;
        navigationState = NavigationManager.getCurrentState();
        if (navigationState != null) {
            currentItem = navigationState.getItem();
        }
        applyTheme();
        super.onCreate(savedInstanceState);
        // The crash and analytics SDK is started once per process, and each report carries the
        // institution id from resources.
        if (!AppCenter.isConfigured()) {
            AppCenter.start(this.getApplication(),
                    "<APP_CENTER_APP_SECRET>",
                    Crashes.class,
                    Analytics.class);
            CustomProperties props = new CustomProperties();
            props.set("FIID", Utils.getResourceString(R.string.fiid));
            AppCenter.setCustomProperties(props);
        }
        Utils.setStatusBarColor(getWindow(), AppTheme.INSTANCE.getPrimaryColor());

        // Block screenshots where the configuration asks for it
        if (Utils.isSecureScreen()) {
            // FLAG_SECURE stops screenshots and screen recordings of this window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        //Inflate the parent toolbar layout
        setContentView(R.layout.ifs_activity_layout);
        // The toolbar, content container and action bar exist only after the shared layout above
        // is set, so these lookups must follow it.
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setBackgroundColor(AppTheme.INSTANCE.getPrimaryColor());
        toolbar.setTitleTextColor(AppTheme.INSTANCE.getOnPrimaryColor());
        toolbar.getOverflowIcon().setTint(AppTheme.INSTANCE.getOnPrimaryColor());
        contentLayout = findViewById(R.id.dynamic_content);
        actionBarWrapper = new ActionBarWrapper(this);
        logoutCommand = new LogoutCommand();
        tradeRouter = TradeRouter.INSTANCE;
        setSupportActionBar(toolbar);
        actionBarWrapper.setCallbacks(this);
        actionBarWrapper.setDisplayHomeAsUpEnabled(true);
        if (ColorContainer.getInstance().assetIsLight()) {
            actionBarWrapper.setMenuResource(R.menu.ab_basic_menu);
        } else {
            actionBarWrapper.setMenuResource(R.menu.ab_basic_menu_dark);
        }
        actionBarWrapper.setLogoutItemId(R.id.app_header_logout);
        // A restored activity counts as started, takes back its paused flag and re-registers its
        // fragments from the fragment manager.
        if (savedInstanceState != null) {
            setStarted(true);
            setActivityState(savedInstanceState.getBoolean("CurrentActivityState",
                    activityState));
            restoreFragments();
        }
        updateTitle();
    }

    public int getSelectedNavItemId() {
        return bottomNav.getSelectedItemId();
    }

    /**
     * Menu item ids are list indices 0 to n-1, which is why nav ids elsewhere double as positions
     * in the list.
     */
    public final void populateBottomNav() {
        bottomNav.getMenu().clear();
        List<Item> itemList = NavigationManager.INSTANCE.getBottomNavItems();
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        int i = 0;
        /* Populate bottom nav using the configured layout */
        while (i < itemList.size()) {
            Item item = itemList.get(i);

            MenuItem menuItem = bottomNav.getMenu().add(0, i, 0, item.fetchLabel());
            BottomNavHelper.loadIcon(item.getIconUrl(),
                    menuItem,
                    item.getDefaultDrawable());

            // Set the content-description for the associated navigation menu item.
            BottomNavigationItemView menuItemView = (BottomNavigationItemView) menuView.getChildAt(i);
            menuItemView.setContentDescription(item.fetchLabel());

            int badgeVal = BottomNavHelper.getBadgeCount(item);
            if (badgeVal > 0) {
                BadgeDrawable badge = bottomNav.getOrCreateBadge(i);
                // Show the badge
                badge.setVisible(true);
                badge.setNumber(badgeVal);
            }
            i++;
        }
    }

    public final void initBottomNav() {
        // Layouts without the bottom nav include leave bottomNav null, and the methods that read
        // it check for that.
        bottomNav = findViewById(R.id.bottom_nav_include);
        if (bottomNav == null) {
            return;
        }
        // Items are added only for a logged-in user; otherwise the view stays empty.
        if (AppSession.getInstance().isLoggedIn()) {
            populateBottomNav();
        }
    }

    public void hideBottomNav() {
        if (bottomNav != null) {
            bottomNav.setVisibility(View.GONE);
        }
    }

    public void showBottomNav() {
        if (bottomNav != null) {
            bottomNav.setVisibility(View.VISIBLE);
        }
    }

    public final void dismissLoadingDialog() {
        // The loading dialog is found by its "Loading_Dialog" tag, the same tag showLoadingDialog
        // shows it under.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Loading_Dialog");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    public final void showLoadingDialog() {
        DialogFragment loadingDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("Loading_Dialog");
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
        }
        // A new dialog is created only when none is tagged yet; an existing one is just made
        // non-cancelable.
        if (loadingDialog == null) {
            DialogFragment newDialog = new DialogFragment(R.layout.loading_dialog_fragment);
            newDialog.setCancelable(false);
            newDialog.show(getSupportFragmentManager(), "Loading_Dialog");
        }
    }

    public void showError(ErrorStatus errorStatus) {
        // The action the user picks is routed to onErrorActionChosen, which finishes on BACK or
        // DISMISS.
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(
                errorStatus, this::onErrorActionChosen);
        errorDialogFragment.show(getSupportFragmentManager(),
                ErrorDialogFragment.class.getSimpleName());
    }

    public int getDefaultNavItemId() {
        StaticNavigationItem navItem = getNavigationItem();
        // For an SSO item the position is looked up by the web view title in the intent; for other
        // items by the item itself; with no static item the result is -1.
        return navItem != null
                ? (navItem.getType() == Item.Type.SSO)
                ? NavigationManager.INSTANCE.getNavItemIndexByTitle(getIntent()
                .getStringExtra("KEY_SSO_WEBVIEW_TITLE"))
                : NavigationManager.INSTANCE.getNavItemIndex(navItem)
                : -1;
    }

    /**
     * Priority: the intent's BOTTOM_NAV_SELECTION_ID, then the More tab when More is flagged, then
     * the screen's default item; -1 when none applies.
     */
    public final int resolveNavItemId() {
        int id = getIntent().getIntExtra("BOTTOM_NAV_SELECTION_ID", -1);
        if (id == -1) {
            id = BottomNavHelper.isMoreSelected() ? NavigationManager.INSTANCE.getNavItemIndex(StaticNavigationItem.MORE) : id;
        }

        if (id == -1) {
            id = getDefaultNavItemId();
        }
        return id;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Stops the timer, opens login with timeout details only after a session timeout, and
     * finishAffinity closes every activity in this task below it.
     */
    public void redirectToLogin() {
        inactivityTimer.cancel();
        Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
        if (sessionTimeout) {
            intent.putExtra("timeout", true);
            intent.putExtra("KEY_SESSION_TIMEOUT_TYPE", sessionTimeoutType);
        }
        intent.putExtra("keyRestartGroup", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finishAffinity();
        PreferenceStore.putLong("screenId", R.drawable.icon_log);
    }

    @Override
    public boolean onActionBarItemSelected(int itemId) {
        if (itemId == R.id.app_header_logout) {
            EventTracker.trackEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
            dispatchLogout();
            return true;
        } else if (itemId == android.R.id.home) {
            // The up button is sent as a back key press (down, then up) through hostActivity, which
            // is this activity, so fragments see it in dispatchKeyEvent.
            KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            hostActivity.dispatchKeyEvent(backKey);
            hostActivity.dispatchKeyEvent(KeyEvent.changeAction(backKey, KeyEvent.ACTION_UP));
            return true;
        } else if (itemId == R.id.app_header_notification) {
            Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.app_header_account_preferences) {
            // The account preferences screen is started by its class name.
            startActivity(new Intent().setClassName(this,
                    "com.banking.settings.accountpreferences.controllers.AccountPreferencesController"));
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        if (actionBarWrapper != null) {
            success = actionBarWrapper.onOptionsItemSelected(item);
        }
        // The action bar wrapper gets the first chance; the framework handles the item only when
        // the wrapper does not.
        return !success ? super.onOptionsItemSelected(item) : success;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The wrapper adds its menu items before the framework completes the menu.
        actionBarWrapper.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void initApp() {
        tradeRouter.init(getApplication());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionBarWrapper != null) {
            actionBarWrapper.destroy();
        }

        // Each listener hears about the destruction before the list is emptied, so none is told
        // twice.
        if (lifecycleListeners != null) {
            for (LifecycleListener listener : lifecycleListeners) {
                listener.onDestroyed(this);
            }
            lifecycleListeners.clear();
        }
    }

    @Override
    public void onStop() {
        // Clears the shared started flag; onResume uses that to tell fragments the app came back.
        setStarted(false);
        super.onStop();
    }

    @Override
    public void applyFadeTransition() {
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch marks the app started; the fade is set after startActivity, as
        // overridePendingTransition must follow it to take effect.
        markStarted();
        super.startActivity(intent);
        applyFadeTransition();
    }

    @Override
    public void markStarted() {
        setStarted(true);
    }

    @Override
    public boolean onAction(int action, Object data) {
        return false;
    }

    @Override
    public void onEventReceived(int event) {
    }

    public void showSnackbar(String message) {
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    public void showSnackbarResource(int resId) {
        showSnackbar(getString(resId));
    }

    public void performLogout() {
        // Local session, login state and web cookies and storage are cleared before the logged-out
        // flag is set and the login screen opened; router state, the logout command, web views,
        // analytics identity and tokens are cleared after that.
        SessionCleaner.clear(getApplication());
        Utils.setSessionActive(false);
        AuthPreferences.setLoginState(false);
        // clear web session cookies and storage
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebStorage.getInstance().deleteAllData();
        AppSession.getInstance().setLoggedIn(false);
        redirectToLogin();
        clearCachedState();

        logoutCommand.execute();
        WebViewRegistry.webViews.clear();

        // The session's id is cleared first, so the tracker is given the logged-out (empty) id.
        AppSession.getInstance().setUserId("");
        EventTracker.setUserId(AppSession.getInstance().getUserId());
        EventTracker.setUserType(AppSession.getInstance().getUserType());

        AppSession.getInstance().setWidgetMode(false);
        EventTracker.setWidgetMode(AppSession.getInstance().isWidgetMode());

        AuthPreferences.setAuthToken(null);
        AccessTokenHandler.clear();
    }

    @Override
    public void onPause() {
        // Marks the activity paused, stops the inactivity timer and detaches the refresh handler
        // so refreshes are not sent to a paused screen.
        setActivityState(true);
        resetInactivityTimer();
        if (refreshHandler != null) {
            refreshHandler.setActivity(null);
        }
        super.onPause();
    }

    public void clearCachedState() {
        tradeRouter.reset();
    }

    public void enqueueLogoutWorker(String workIdentifier) {
        // Needs a connected network; the request is enqueued only when the logout worker feature
        // is enabled.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();
        if (Utils.isLogoutWorkerEnabled()) {
            // Enqueue for execution
            OneTimeWorkRequest logoutWorkRequest = new OneTimeWorkRequest.Builder(LogoutWorker.class)
                    .setConstraints(constraints)
                    .build();
            // Unique work with KEEP: while a request under this name is still pending, a new one
            // is dropped rather than queued twice.
            WorkManager.getInstance(Utils.getAppContext()).enqueueUniqueWork(workIdentifier, ExistingWorkPolicy.KEEP, logoutWorkRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes when the app is in the background and closing was requested; the rest of the
        // method still runs.
        if (ForegroundChecker.isInBackground(getApplicationContext()) && ForegroundChecker.isCloseRequested()) {
            this.finish();
        }
        setActivityState(false);
        // The resolved id drives both the bottom nav selection and the More handling.
        int defaultId = resolveNavItemId();
        // Set default selection on bottom nav per cached item in nav state
        setupBottomNav(defaultId);
        handleMoreNavigation(defaultId);

        // onResume() is called everytime there is a change to activities
        inactivityTimer.setActivity(this);
        timedOut = inactivityTimer.hasTimedOut(System.currentTimeMillis());
        // A pending forced logout while the stored login status is true marks the session logged
        // out and timed out and records FORCE_LOGOUT.
        if (AppSession.getInstance().isForceLogoutPending() && PreferenceStore.getBoolean("LOGIN_STATUS")) {
            AppSession.getInstance().setLoggedIn(false);
            timedOut = true;
            PreferenceStore.putBoolean("FORCE_LOGOUT", true);
        }
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler();
        }
        refreshHandler.setActivity(this);
        // Fragments are told they were restarted only when the shared started flag was cleared by
        // onStop.
        if (!isStarted() && fragmentsById != null) {
            for (int key : fragmentsById.keySet()) {
                fragmentsById.get(key).onRestarted();
            }
        }
        Intent intent = getIntent();
        if (intent.hasExtra("com.banking.utils.ACTION_SOURCE")) {
            // Source 1 triggers a logout; the extra is removed afterwards so the same intent
            // cannot trigger it on a later resume.
            if (1 == intent.getIntExtra("com.banking.utils.ACTION_SOURCE", 0)) {
                dispatchLogout();
            }

            intent.removeExtra("com.banking.utils.ACTION_SOURCE");
        }

        // Registered web views are moved back into this screen only for a logged-in session with
        // reattach enabled.
        if (AppSession.getInstance().isLoggedIn() && Utils.isWebViewReattachEnabled()) {
            attachWebViews();
        }
    }

    /**
     * Re-registers fragments the fragment manager restored, using the subclass's class-to-id map;
     * keys are exact classes, so a subclass of a mapped fragment is not matched.
     */
    public final void restoreFragments() {
        Map<Class<? extends ControllerFragment>, Integer> fragmentIds = getFragmentIdMap();
        if (fragmentIds.isEmpty()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            Class<?> type = fragment.getClass();
            if (fragmentIds.containsKey(type)) {
                registerFragment((ControllerFragment) fragment, fragmentIds.get(type));
            }
        }
    }

    /**
     * The list is created on first use; the same listener added twice is notified twice.
     */
    public void addLifecycleListener(LifecycleListener listener) {
        if (lifecycleListeners == null) {
            lifecycleListeners = new ArrayList<>();
        }
        lifecycleListeners.add(listener);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreDialogFragment(savedInstanceState);
    }

    /**
     * Looks the dialog fragment up by its saved class name, then removes the key from the bundle.
     */
    public final void restoreDialogFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dialogFragment = findFragmentByClassName(savedInstanceState.getString("KEY_DIALOG_FRAGMENT"));
            savedInstanceState.remove("KEY_DIALOG_FRAGMENT");
        }
    }

    /**
     * Saves only the class name; restoreDialogFragment finds the live fragment by it.
     */
    public final void saveDialogFragment(Bundle outState) {
        if (dialogFragment != null) {
            outState.putString("KEY_DIALOG_FRAGMENT", dialogFragment.getClass().getName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveDialogFragment(outState);
        // Only added fragments are stored, each under its id as a string; requireNonNull throws
        // when an entry has no fragment.
        if (usesFragmentState() && fragmentsById != null) {
            for (int k : fragmentsById.keySet()) {
                Utils.logDebug("frag", "-------->>>>>>>>>>> save fragment for key" + k + "{----}" + fragmentsById.get(k));
                ControllerFragment f = fragmentsById.get(k);
                Objects.requireNonNull(f);
                if (f.isAdded()) {
                    getSupportFragmentManager().putFragment(outState, String.valueOf(k), fragmentsById.get(k));
                }
            }
        }
        // super is called last so the entries written above are in the bundle the framework keeps.
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks every registered fragment to refresh; entries without a fragment are skipped.
     */
    public void refreshFragments() {
        if (fragmentsById != null) {
            for (int key : fragmentsById.keySet()) {
                ControllerFragment fragment = fragmentsById.get(key);
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }
    }

    /**
     * Returns null when the registry is empty or has no fragment under that id.
     */
    public synchronized ControllerFragment getFragment(int key) {
        ControllerFragment fragment = null;

        if (fragmentsById != null) {
            fragment = fragmentsById.get(key);
        }
        return fragment;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so its navigation selection and action source are read.
        setIntent(intent);
        // When the new intent picks a nav item, the transition animation is suppressed and the
        // inactivity timer reset.
        if (resolveNavItemId() != -1) {
            overridePendingTransition(0, 0);
            resetInactivityTimer();
        }

        if (fragmentsById != null) {
            for (int k : fragmentsById.keySet()) {
                // Every registered fragment receives the new intent, not only the first one.
                fragmentsById.get(k).handleNewIntent(intent);
            }
        }
    }

    /**
     * The first fragment whose onSessionTimeout returns true stops the loop. When no fragment
     * handles it, a logged-in session is logged out here. The timeout type is recorded so
     * redirectToLogin can pass it to the login screen.
     */
    @Override
    public void onSessionTimeout(int key) {
        ControllerFragment callingFragment = null;
        boolean handled = false;
        if (fragmentsById != null) {
            for (int k : fragmentsById.keySet()) {
                callingFragment = fragmentsById.get(k);
                if (callingFragment.onSessionTimeout(key)) {
                    handled = true;
                    break;
                }
            }
        }
        if (!handled) {
            if (AppSession.getInstance().isLoggedIn()) {
                sessionTimeout = true;
                sessionTimeoutType = key;
                // The logout worker is enqueued before the local logout runs.
                enqueueLogoutWorker("ifs-activity-logout-worker");
                performLogout();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (fragmentsById != null) {
            // Only the first back press of a key repeat is offered to fragments; any other key
            // goes straight to the framework.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                for (int k : fragmentsById.keySet()) {
                    handled = fragmentsById.get(k).handleKeyDown(keyCode, event);
                    if (handled) {
                        break;
                    }
                }
            }
        }

        return !handled ? super.onKeyDown(keyCode, event) : handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 5 matches the request made in callPhoneNumber. On grant, the number
            // passed to callPhoneNumber is dialled. On denial, a dialog is shown when logged in and
            // a message otherwise.
            case 5: {
                // The pending flag is cleared first, so callPhoneNumber may request the permission
                // again later.
                PermissionHelper.setRequestPending(false);
                if (PermissionHelper.isGranted(grantResults)) {
                    Utils.dialPhoneNumber(pendingPhoneNumber);
                    EventTracker.trackEvent(IfsAppEvent.CALL);
                } else {
                    if (AppSession.getInstance().isLoggedIn()) {
                        PermissionHelper.showDeniedDialog(
                                this,
                                R.string.phonecall_permission_explanation_title,
                                R.string.error_phonecall_permission_denied,
                                false);
                    } else {
                        PermissionHelper.showDeniedMessage(
                                this,
                                R.string.phonecall_permission_explanation_title,
                                R.string.error_phonecall_permission_denied);
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    public void callPhoneNumber(String phoneNumber) {
        // Nothing happens for an empty number or when calling is not allowed.
        if (!TextUtils.isEmpty(phoneNumber) && AuthState.isCallAllowed()) {
            // Dials at once when a request is already pending or no permission request is needed;
            // otherwise keeps the number and requests with code 5.
            if (PermissionHelper.isRequestPending()
                    || !PermissionHelper.shouldRequest(this, android.Manifest.permission.CALL_PHONE)) {
                Utils.dialPhoneNumber(phoneNumber);
                EventTracker.trackEvent(IfsAppEvent.CALL);
            } else {
                pendingPhoneNumber = phoneNumber;
                PermissionHelper.request(this, android.Manifest.permission.CALL_PHONE, 5);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch restarts the inactivity timer before the event is delivered.
        if (inactivityTimer != null) {
            inactivityTimer.onUserInteraction();
            inactivityTimer.restart();
        }

        boolean ret = super.dispatchTouchEvent(event);
        // Runs after delivery, so the focus it checks is the focus after the touch was handled.
        hideKeyboardOnTouch(event, getCurrentFocus());
        return ret;
    }

    public final void hideKeyboardOnTouch(MotionEvent event, View view) {
        // On touch release, a focused EditText loses the keyboard only when the touch lands
        // outside it; with nothing focused the keyboard is always hidden.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view != null) {
                if (!isPointInView(event.getRawX(), event.getRawY(), view)) {
                    if (view instanceof EditText) {
                        hideKeyboard();
                    }
                }
            } else {
                hideKeyboard();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event restarts the inactivity timer before it is delivered.
        if (inactivityTimer != null) {
            inactivityTimer.onUserInteraction();
            inactivityTimer.restart();
        }

        boolean ret = false;
        if (fragmentsById != null) {
            for (int k : fragmentsById.keySet()) {
                // Fragments see key events before the framework; when one handles an event, super
                // is skipped, so onKeyDown never sees it.
                if (ret = fragmentsById.get(k).handleKeyEvent(event)) {
                    break;
                }
            }
        }

        if (!ret) {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Btn_Logout) {
            dispatchLogout();
        }
    }

    /**
     * Every method has an empty default, so implementers override only what they need.
     */
    public interface FeatureSelectionListener {
        default void onFeatureSelected(String id) {
        }
    }

    /**
     * Handler created with no looper argument, so it runs on the looper of the thread that made
     * it, the main thread in onResume. A refresh reloads messages and, on the account detail
     * screen, rebuilds the options menu.
     */
    public static class RefreshHandler extends Handler {
        /**
         * Message what value for refresh requests; messages with any other what are ignored.
         */
        public static int REFRESH_MESSAGE = 1;

        public IFSActivityController activity;

        public void setActivity(IFSActivityController activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Refreshes happen only while an activity is attached; onPause sets the activity to
            // null.
            if (REFRESH_MESSAGE == msg.what && activity != null) {
                MessagesFragment.refreshMessages();

                if (activity instanceof AccountDetailActivity) {
                    activity.invalidateOptionsMenu();
                }
            }
        }
    }
}
