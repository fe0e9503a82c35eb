// Stand-in for the bank's accounts service: each user's internal and external accounts (as BankData keeps them), favourites, offers and home data.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * GET /home, GET /accounts, GET /accounts/external and POST /accounts/favorite (bearer token).
 * A user's {@link BankData.Accounts} can be changed while the backend runs, and either accounts service can
 * be made to fail. Accounts closed or switched off in the account preferences are left out; a nickname
 * shows in place of the name.
 */
public final class HomeRoutes implements BankBackend.Routes {
    @Override
    public void register(BankBackend backend) {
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
            BankData.Accounts accounts = user.accounts;
            if (accounts.internalDown) {
                return BankBackend.Response.error(503, "Accounts service unavailable");
            }
            JsonArray favorites = new JsonArray();
            JsonArray others = new JsonArray();
            synchronized (accounts.internal) {
                for (BankData.Account account : accounts.internal) {
                    if (account.visible && !account.closed) {
                        (account.favorite ? favorites : others).add(card(account, base));
                    }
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
            BankData.Accounts accounts = user.accounts;
            if (accounts.externalDown) {
                return BankBackend.Response.error(503, "External accounts service unavailable");
            }
            JsonArray external = new JsonArray();
            synchronized (accounts.external) {
                for (BankData.Account account : accounts.external) {
                    if (account.visible && !account.closed) {
                        external.add(card(account, base));
                    }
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
            BankData.Accounts accounts = user.accounts;
            synchronized (accounts.internal) {
                for (BankData.Account account : accounts.internal) {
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

    private static JsonObject card(BankData.Account account, String base) {
        JsonObject card = new JsonObject();
        card.addProperty("accountId", account.id);
        card.addProperty("name", account.nickname != null ? account.nickname : account.name);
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
