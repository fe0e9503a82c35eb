// Stand-in for the bank's account preferences service: which of each user's accounts (as BankData keeps them) show on Accounts, and their nicknames.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /accounts/preferences/internal and /external (bearer token): the user's accounts at this bank
 * or at other banks, with their visibility and nickname; closed accounts are left out with a note.
 * POST /accounts/preferences {accounts: [{id, visible, nickname}]} saves the choices.
 */
public final class AccountPreferenceRoutes implements BankBackend.Routes {
    /** The screen's configuration is missing: answered in place of the lists. */
    public static final int NOT_CONFIGURED = 2001;

    /** Per user: whether the preferences screen is configured for them. */
    public static final class Preferences {
        public volatile boolean configured = true;
    }

    private static final Map<String, Preferences> BY_USER = new ConcurrentHashMap<>();

    /** The running backend's preferences of a user. */
    public static Preferences of(String userId) {
        return BY_USER.computeIfAbsent(userId, id -> new Preferences());
    }

    @Override
    public void register(BankBackend backend) {
        BY_USER.clear();
        backend.route("GET", "/accounts/preferences/internal", request -> list(request, false));
        backend.route("GET", "/accounts/preferences/external", request -> list(request, true));
        backend.route("POST", "/accounts/preferences", request -> {
            BankData.User user = request.user();
            if (user == null) {
                return BankBackend.Response.unauthorized();
            }
            BankData.Accounts accounts = user.accounts;
            JsonArray changes = request.json().getAsJsonArray("accounts");
            if (changes == null) {
                return BankBackend.Response.error(400, "No accounts given");
            }
            for (JsonElement element : changes) {
                JsonObject change = element.getAsJsonObject();
                BankData.Account account = accounts.account(change.get("id").getAsString());
                if (account == null || account.closed) {
                    return BankBackend.Response.error(404, "No such account");
                }
            }
            for (JsonElement element : changes) {
                JsonObject change = element.getAsJsonObject();
                BankData.Account account = accounts.account(change.get("id").getAsString());
                account.visible = change.get("visible").getAsBoolean();
                JsonElement nickname = change.get("nickname");
                account.nickname = nickname == null || nickname.isJsonNull() ? null : nickname.getAsString();
            }
            return BankBackend.Response.ok(new JsonObject());
        });
    }

    private static BankBackend.Response list(BankBackend.Request request, boolean external) {
        BankData.User user = request.user();
        if (user == null) {
            return BankBackend.Response.unauthorized();
        }
        Preferences preferences = of(user.userId);
        JsonObject answer = new JsonObject();
        if (!preferences.configured) {
            answer.addProperty("configured", false);
            answer.addProperty("code", NOT_CONFIGURED);
            return BankBackend.Response.ok(answer);
        }
        JsonArray list = new JsonArray();
        int closed = 0;
        List<BankData.Account> accounts = external ? user.accounts.external : user.accounts.internal;
        synchronized (accounts) {
            for (BankData.Account account : accounts) {
                if (account.closed) {
                    closed++;
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", account.id);
                item.addProperty("name", account.name);
                item.addProperty("visible", account.visible);
                item.addProperty("nickname", account.nickname);
                list.add(item);
            }
        }
        answer.addProperty("configured", true);
        answer.addProperty("editable", true);
        answer.add("accounts", list);
        if (closed > 0) {
            answer.addProperty("message", "Closed accounts are not listed.");
        }
        return BankBackend.Response.ok(answer);
    }
}
