// Stand-in for the bank's accounts service: each user's internal and external accounts, favourites, offers and home data, kept in memory.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /home, GET /accounts, GET /accounts/external and POST /accounts/favorite (bearer token).
 * A user's {@link Accounts} can be changed while the backend runs, and either accounts service can
 * be made to fail.
 */
public final class HomeRoutes implements BankBackend.Routes {
    private static final Map<String, Accounts> ACCOUNTS = new ConcurrentHashMap<>();

    /** The accounts of a user, made empty on first use. */
    public static Accounts accountsOf(String userId) {
        return ACCOUNTS.computeIfAbsent(userId, id -> new Accounts());
    }

    /** One account. */
    public static final class Account {
        public final String id;
        public final String name;
        public final String balance;
        public volatile boolean favorite;
        /** The label of the account's action link, or null for none. */
        public final String action;

        public Account(String id, String name, String balance, boolean favorite, String action) {
            this.id = id;
            this.name = name;
            this.balance = balance;
            this.favorite = favorite;
            this.action = action;
        }
    }

    /** A user's accounts, the offers their home shows, and whether each service answers. */
    public static final class Accounts {
        public final List<Account> internal = new ArrayList<>();
        public final List<Account> external = new ArrayList<>();
        /** The direct-deposit offer's text, or null for none. */
        public volatile String regDD;
        /** The utility action's label, or null for none. */
        public volatile String utility;
        public volatile boolean internalDown;
        public volatile boolean externalDown;
    }

    @Override
    public void register(BankBackend backend) {
        ACCOUNTS.clear();
        Accounts jordan = accountsOf("jordan");
        jordan.internal.add(new Account("chk-1001", "Everyday Checking", "$2,481.20", true, "Transfer"));
        jordan.internal.add(new Account("sav-2002", "High Yield Savings", "$12,930.00", true, null));
        jordan.internal.add(new Account("crd-3003", "Rewards Card", "-$318.44", false, "Pay"));
        jordan.internal.add(new Account("loan-4004", "Auto Loan", "-$9,102.77", false, "Pay"));
        jordan.external.add(new Account("ext-5005", "Harbor Credit Union Checking", "$640.10", false, null));
        jordan.external.add(new Account("ext-6006", "Brokerage", "$20,515.63", false, null));
        jordan.regDD = "Get paid up to two days early: set up direct deposit";
        jordan.utility = "Open a new account";
        accountsOf("casey").internal.add(new Account("biz-7007", "Business Checking", "$48,200.00", false, "Transfer"));

        String base = backend.url();
        backend.route("GET", "/home", request -> {
            BankData.User user = request.user();
            if (user == null) {
                return BankBackend.Response.unauthorized();
            }
            int unread = 0;
            synchronized (user.messages) {
                for (BankData.Message message : user.messages) {
                    unread += message.read ? 0 : 1;
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("toolbarAction", action(unread + " unread messages", base + "messages"));
            return BankBackend.Response.ok(answer);
        });
        backend.route("GET", "/accounts", request -> {
            BankData.User user = request.user();
            if (user == null) {
                return BankBackend.Response.unauthorized();
            }
            Accounts accounts = accountsOf(user.userId);
            if (accounts.internalDown) {
                return BankBackend.Response.error(503, "Accounts service unavailable");
            }
            JsonArray favorites = new JsonArray();
            JsonArray others = new JsonArray();
            synchronized (accounts.internal) {
                for (Account account : accounts.internal) {
                    (account.favorite ? favorites : others).add(card(account, base));
                }
            }
            JsonObject answer = list(favorites.isEmpty() && others.isEmpty(), "You have no accounts with us yet.");
            answer.add("favorites", favorites);
            answer.add("otherAccounts", others);
            answer.add("groupingLabel", label("Other accounts"));
            if (accounts.regDD != null) {
                answer.add("regDD", label(accounts.regDD));
            }
            if (accounts.utility != null) {
                answer.add("widgetUtility", action(accounts.utility, base + "accounts/open"));
            }
            return BankBackend.Response.ok(answer);
        });
        backend.route("GET", "/accounts/external", request -> {
            BankData.User user = request.user();
            if (user == null) {
                return BankBackend.Response.unauthorized();
            }
            Accounts accounts = accountsOf(user.userId);
            if (accounts.externalDown) {
                return BankBackend.Response.error(503, "External accounts service unavailable");
            }
            JsonArray external = new JsonArray();
            synchronized (accounts.external) {
                for (Account account : accounts.external) {
                    external.add(card(account, base));
                }
            }
            JsonObject answer = list(external.isEmpty(), "No accounts at other banks are linked.");
            answer.add("externalAccounts", external);
            answer.add("groupingLabel", label("Accounts at other banks"));
            return BankBackend.Response.ok(answer);
        });
        backend.route("POST", "/accounts/favorite", request -> {
            BankData.User user = request.user();
            if (user == null) {
                return BankBackend.Response.unauthorized();
            }
            JsonObject body = request.json();
            String id = body.has("accountId") ? body.get("accountId").getAsString() : null;
            Accounts accounts = accountsOf(user.userId);
            synchronized (accounts.internal) {
                for (Account account : accounts.internal) {
                    if (account.id.equals(id)) {
                        account.favorite = body.has("favorite") && body.get("favorite").getAsBoolean();
                        JsonObject answer = new JsonObject();
                        answer.addProperty("accountId", id);
                        answer.addProperty("favorite", account.favorite);
                        return BankBackend.Response.ok(answer);
                    }
                }
            }
            return BankBackend.Response.error(404, "No such account");
        });
    }

    private static JsonObject list(boolean empty, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("groupingVisible", true);
        if (empty) {
            JsonObject holder = new JsonObject();
            holder.add("label", label(message));
            answer.add("message", holder);
        }
        return answer;
    }

    private static JsonObject card(Account account, String base) {
        JsonObject card = new JsonObject();
        card.addProperty("accountId", account.id);
        card.addProperty("name", account.name);
        card.addProperty("balance", account.balance);
        card.addProperty("favorite", account.favorite);
        if (account.action != null) {
            card.add("actionLink", action(account.action, base + "accounts/" + account.id + "/" + account.action.toLowerCase()));
        }
        return card;
    }

    private static JsonObject action(String text, String url) {
        JsonObject action = new JsonObject();
        action.add("label", label(text));
        action.addProperty("url", url);
        return action;
    }

    private static JsonObject label(String text) {
        JsonObject label = new JsonObject();
        label.addProperty("text", text);
        return label;
    }
}
