// Stand-in for the bank's bitcoin trading service: each user's crypto account, the trade widget's texts and trade eligibility, in memory.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /crypto/user (404 for a user without a crypto account), GET /crypto/widget-configs (the feature
 * flags and the widget's texts) and GET /crypto/user-trade-configs (whether the user may buy and sell),
 * all with the bearer token. A user's service that is down answers 503.
 */
public final class CryptoRoutes implements BankBackend.Routes {
    /** One user's crypto account and what the service knows of their eligibility. */
    public static final class Account {
        public volatile boolean exists = true;
        public volatile boolean down;
        public volatile String btcBalance = "0";
        public volatile String usdValue = "$0.00";
        public final List<String[]> trades = new ArrayList<>();
        public volatile boolean addressValid = true;
        public volatile boolean checkingAccountValid = true;
        public volatile boolean buyEligible = true;
        public volatile boolean sellEligible = true;
    }

    /** Whether the speedbump before the trade feed is switched on. */
    public static volatile boolean speedbumpEnabled = true;

    private static final Map<String, Account> BY_USER = new ConcurrentHashMap<>();

    public static Account of(String userId) {
        return BY_USER.computeIfAbsent(userId, id -> new Account());
    }

    @Override
    public void register(BankBackend backend) {
        BY_USER.clear();
        speedbumpEnabled = true;
        Account jordan = of("jordan");
        jordan.btcBalance = "0.01250000";
        jordan.usdValue = "$812.50";
        jordan.trades.add(new String[]{"2024-05-02", "Buy", "0.00750000", "$450.00"});
        jordan.trades.add(new String[]{"2024-04-11", "Buy", "0.00500000", "$310.00"});
        of("casey").exists = false;
        backend.route("GET", "/crypto/user", request -> answer(request, account -> {
            if (!account.exists) {
                return BankBackend.Response.error(404, "No crypto account");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", request.user().userId);
            user.addProperty("btcBalance", account.btcBalance);
            user.addProperty("usdValue", account.usdValue);
            JsonArray transactions = new JsonArray();
            synchronized (account.trades) {
                for (String[] trade : account.trades) {
                    JsonObject item = new JsonObject();
                    item.addProperty("date", trade[0]);
                    item.addProperty("type", trade[1]);
                    item.addProperty("btc", trade[2]);
                    item.addProperty("usd", trade[3]);
                    transactions.add(item);
                }
            }
            user.add("transactions", transactions);
            return BankBackend.Response.ok(user);
        }));
        backend.route("GET", "/crypto/widget-configs", request -> answer(request, account -> {
            JsonObject flags = new JsonObject();
            flags.addProperty("nydigSpeedbumpEnabled", speedbumpEnabled);
            JsonObject widget = new JsonObject();
            widget.addProperty("title", "Bitcoin");
            widget.addProperty("description", "Buy and sell bitcoin with your checking account.");
            widget.addProperty("bitcoinPriceText", "1 BTC = $65,000.00");
            widget.addProperty("dashboardTabText", "Dashboard");
            widget.addProperty("transactionsTabText", "Transactions");
            widget.addProperty("nydigModalTitle", "Before you trade");
            widget.addProperty("nydigModalText", "Bitcoin is not a deposit, is not FDIC insured and may lose value.");
            widget.addProperty("continueButtonText", "I understand");
            widget.addProperty("invalidAddressText", "Your address on file could not be verified.");
            widget.addProperty("invalidAccountText", "You need an open checking account to trade.");
            widget.addProperty("invalidSellText", "Selling is not available on your account.");
            widget.addProperty("invalidBuyText", "Buying is not available on your account.");
            widget.addProperty("invalidBuySellText", "Trading is not available on your account.");
            widget.addProperty("actionRestrictedButtonText", "OK");
            JsonObject configs = new JsonObject();
            configs.add("featureFlags", flags);
            configs.add("widget", widget);
            return BankBackend.Response.ok(configs);
        }));
        backend.route("GET", "/crypto/user-trade-configs", request -> answer(request, account -> {
            JsonObject configs = new JsonObject();
            configs.addProperty("addressValid", account.addressValid);
            configs.addProperty("checkingAccountValid", account.checkingAccountValid);
            configs.addProperty("buyEligible", account.buyEligible);
            configs.addProperty("sellEligible", account.sellEligible);
            return BankBackend.Response.ok(configs);
        }));
    }

    private interface Answer {
        BankBackend.Response of(Account account);
    }

    private static BankBackend.Response answer(BankBackend.Request request, Answer answer) {
        BankData.User user = request.user();
        if (user == null) {
            return BankBackend.Response.unauthorized();
        }
        Account account = of(user.userId);
        return account.down ? BankBackend.Response.error(503, "The bitcoin service is down") : answer.of(account);
    }
}
