// Stand-in for the bank's quick-balance service for watches: OAuth tokens for a signed-in user, and that user's balances and recent transactions, kept in memory.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /oauth/token (session bearer token) gives an OAuth token; GET /wear/balance (the user's
 * accounts, as the P2P service keeps them) and GET /wear/transactions?type=CHECKING (the user's
 * transactions of that type, as BankData keeps them) take that token as the bearer.
 */
public final class WearRoutes implements BankBackend.Routes {

    private static final Map<String, String> OAUTH_TOKENS = new ConcurrentHashMap<>();

    @Override
    public void register(BankBackend backend) {
        backend.route("POST", "/oauth/token", request -> {
            BankData.User user = request.user();
            if (user == null) {
                return BankBackend.Response.unauthorized();
            }
            String token = UUID.randomUUID().toString();
            OAUTH_TOKENS.put(token, user.userId);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("token_type", "Bearer");
            return BankBackend.Response.ok(answer);
        });
        backend.route("GET", "/wear/balance", request -> {
            String userId = userOf(request);
            if (userId == null) {
                return BankBackend.Response.unauthorized();
            }
            JsonArray accounts = new JsonArray();
            P2PRoutes.Profile profile = P2PRoutes.profile(userId);
            synchronized (profile) {
                profile.accounts.forEach(element -> {
                    JsonObject account = new JsonObject();
                    account.add("name", element.getAsJsonObject().get("name"));
                    account.addProperty("balance",
                            String.format(java.util.Locale.US, "%.2f", element.getAsJsonObject().get("balance").getAsDouble()));
                    accounts.add(account);
                });
            }
            JsonObject answer = new JsonObject();
            answer.add("accounts", accounts);
            return BankBackend.Response.ok(answer);
        });
        backend.route("GET", "/wear/transactions", request -> {
            BankData.User user = backend.data().user(userOf(request));
            if (user == null) {
                return BankBackend.Response.unauthorized();
            }
            JsonArray transactions = new JsonArray();
            synchronized (user.transactions) {
                for (BankData.Transaction transaction : user.transactions) {
                    if (transaction.type.equalsIgnoreCase(request.query("type"))) {
                        transactions.add(transaction(transaction.description, transaction.amount, transaction.date));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("transactions", transactions);
            return BankBackend.Response.ok(answer);
        });
    }

    private static String userOf(BankBackend.Request request) {
        String token = request.token();
        return token == null ? null : OAUTH_TOKENS.get(token);
    }

    private static JsonObject transaction(String description, String amount, String date) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("description", description);
        transaction.addProperty("amount", amount);
        transaction.addProperty("date", date);
        return transaction;
    }
}
