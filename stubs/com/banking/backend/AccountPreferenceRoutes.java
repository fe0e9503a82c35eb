// Stand-in for the bank's account preferences service: each user's accounts and which show on Accounts, kept in memory.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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

    /** One account of a user. */
    public static final class Account {
        public final String id;
        public final String name;
        public final boolean external;
        public final boolean closed;
        public volatile boolean visible = true;
        public volatile String nickname;

        public Account(String id, String name, boolean external, boolean closed) {
            this.id = id;
            this.name = name;
            this.external = external;
            this.closed = closed;
        }
    }

    /** Per user: the accounts, and whether the preferences screen is configured for them. */
    public static final class Preferences {
        public final List<Account> accounts = new ArrayList<>();
        public volatile boolean configured = true;

        public Account account(String id) {
            synchronized (accounts) {
                return accounts.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
            }
        }
    }

    private static final Map<String, Preferences> BY_USER = new ConcurrentHashMap<>();

    /** The running backend's preferences of a user. */
    public static Preferences of(String userId) {
        return BY_USER.computeIfAbsent(userId, id -> new Preferences());
    }

    @Override
    public void register(BankBackend backend) {
        BY_USER.clear();
        Preferences jordan = of("jordan");
        jordan.accounts.add(new Account("chk-1001", "Everyday Checking", false, false));
        jordan.accounts.add(new Account("sav-2002", "High Yield Savings", false, false));
        jordan.accounts.add(new Account("cc-3003", "Rewards Credit Card", false, false));
        jordan.accounts.add(new Account("sav-0999", "Holiday Savings", false, true));
        jordan.accounts.add(new Account("ext-4004", "Other Bank Checking", true, false));
        of("casey").accounts.add(new Account("chk-5005", "Business Checking", false, false));
        backend.route("GET", "/accounts/preferences/internal", request -> list(request, false));
        backend.route("GET", "/accounts/preferences/external", request -> list(request, true));
        backend.route("POST", "/accounts/preferences", request -> {
            BankData.User user = request.user();
            if (user == null) {
                return BankBackend.Response.unauthorized();
            }
            Preferences preferences = of(user.userId);
            JsonArray changes = request.json().getAsJsonArray("accounts");
            if (changes == null) {
                return BankBackend.Response.error(400, "No accounts given");
            }
            for (JsonElement element : changes) {
                JsonObject change = element.getAsJsonObject();
                Account account = preferences.account(change.get("id").getAsString());
                if (account == null || account.closed) {
                    return BankBackend.Response.error(404, "No such account");
                }
            }
            for (JsonElement element : changes) {
                JsonObject change = element.getAsJsonObject();
                Account account = preferences.account(change.get("id").getAsString());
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
        synchronized (preferences.accounts) {
            for (Account account : preferences.accounts) {
                if (account.external != external) {
                    continue;
                }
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
