/*
 * The login screen sets up a bare action bar with no menu, up arrow, bottom navigation or logout
 * item, then wires the sign-in and call buttons. It shows a timeout message when the intent asks
 * for one, and fetches the pre-login configuration when none is stored or a group restart is
 * requested. signIn checks the fields and posts them; on status 200, onSignedIn stores the token
 * and session identity, opens Accounts and finishes. Errors from either request go to the message
 * line, which also logs them.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.BackendClient;
import com.banking.bankinglibrary.utils.FeatureRouter;
import com.banking.bankinglibrary.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import auth.AuthPreferences;
import config.ConfigLoader;
import session.AppSession;
import tracking.EventTracker;

/**
 * The logged-out root: loads the institution's pre-login configuration, signs the user in at the
 * bank and hands over to the Accounts home. After a session timeout it says so.
 */
public class LoginActivity extends IFSActivityController {
    private EditText userIdField;
    private EditText passwordField;
    private TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.banking_login_activity, null);
        hideBottomNav();
        actionBarWrapper.setMenuResource(0);
        actionBarWrapper.setDisplayHomeAsUpEnabled(false);
        setActionBarTitle(getString(R.string.banking_login_title));
        setLogoutVisibility(View.GONE);

        userIdField = findViewById(R.id.banking_login_user_id);
        passwordField = findViewById(R.id.banking_login_password);
        messageView = findViewById(R.id.banking_login_message);
        findViewById(R.id.banking_login_sign_in).setOnClickListener(v -> signIn());
        findViewById(R.id.banking_login_call).setOnClickListener(v -> callBank());

        // The timeout extra decides whether the message shows; the type is only inserted into the
        // text, and it defaults to -1 when absent.
        if (getIntent().getBooleanExtra("timeout", false)) {
            int type = getIntent().getIntExtra("KEY_SESSION_TIMEOUT_TYPE", -1);
            showMessage(getString(R.string.banking_login_timed_out, type));
        }
        // A restart of the app group (after a logout) loads the configuration again.
        if (ConfigLoader.load(FISpecificConfiguration.class) == null
                || getIntent().getBooleanExtra("keyRestartGroup", false)) {
            loadPreLoginConfig();
        }
    }

    private void loadPreLoginConfig() {
        BackendClient.get("config/prelogin", (status, body) -> {
            if (status == 200) {
                // The parsed configuration replaces any stored one; callBank and later onCreate
                // calls read it back through ConfigLoader.load.
                ConfigLoader.store(new Gson().fromJson(body, FISpecificConfiguration.class));
            } else {
                showMessage(getString(R.string.banking_login_unreachable));
            }
        });
    }

    private void signIn() {
        // The user id is trimmed but the password is kept exactly as typed, so its spaces count as
        // characters; a user id made only of spaces counts as empty.
        String userId = userIdField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            showMessage(getString(R.string.banking_login_required));
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("userId", userId);
        request.addProperty("password", password);
        showLoadingDialog();
        BackendClient.post("auth/signin", request, (status, body) -> {
            // The loading dialog is dismissed before any branch runs, so it closes whatever the
            // status is.
            dismissLoadingDialog();
            if (status == 200) {
                onSignedIn(body);
            } else if (body.has("error")) {
                showMessage(body.get("error").getAsString());
            } else {
                showMessage(getString(R.string.banking_login_unreachable));
            }
        });
    }

    private void onSignedIn(JsonObject body) {
        // The token, the identity and the login state are all stored before FeatureRouter opens
        // Accounts; finish then closes the login screen.
        AuthPreferences.setAuthToken(body.get("token").getAsString());
        AppSession session = AppSession.getInstance();
        session.setUserId(body.get("userId").getAsString());
        session.setUserType(body.get("userType").getAsString());
        AuthPreferences.setLoginState(true);
        EventTracker.setUserId(session.getUserId());
        EventTracker.setUserType(session.getUserType());
        FeatureRouter.openAccounts(tradeRouter, this, null);
        finish();
    }

    private void callBank() {
        FISpecificConfiguration config = ConfigLoader.load(FISpecificConfiguration.class);
        // Without a stored configuration or phone number, the button does nothing.
        if (config != null && config.getPhone() != null) {
            callPhoneNumber(config.getPhone().getPhoneNumber());
        }
    }

    private void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        Utils.logDebug("LoginActivity", message);
    }
}
