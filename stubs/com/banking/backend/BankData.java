// Stand-in for the bank's backend data: in-memory users, their sessions, accounts and transactions, seeded at start.
package com.banking.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's users and sessions, and each user's accounts and transactions (which several services read);
 * feature route classes keep their other data per user id.
 */
public final class BankData {
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    BankData() {
        User jordan = new User("jordan", "Spring2024!", "Jordan Lee", "RETAIL");
        jordan.accounts.internal.add(new Account("chk-1001", "Everyday Checking", "$2,481.20", true, "Transfer"));
        jordan.accounts.internal.add(new Account("sav-2002", "High Yield Savings", "$12,930.00", true, null));
        jordan.accounts.internal.add(new Account("crd-3003", "Rewards Card", "-$318.44", false, "Pay"));
        jordan.accounts.internal.add(new Account("loan-4004", "Auto Loan", "-$9,102.77", false, "Pay"));
        jordan.accounts.internal.add(new Account("sav-0999", "Holiday Savings", "$0.00", false, null, true));
        jordan.accounts.external.add(new Account("ext-5005", "Harbor Credit Union Checking", "$640.10", false, null));
        jordan.accounts.external.add(new Account("ext-6006", "Brokerage", "$20,515.63", false, null));
        jordan.accounts.regDD = "Get paid up to two days early: set up direct deposit";
        jordan.accounts.utility = "Open a new account";
        jordan.transactions.add(new Transaction("CHECKING", "Coffee Corner", "-4.50", "2026-12-15"));
        jordan.transactions.add(new Transaction("CHECKING", "Payroll deposit", "2100.00", "2026-12-12"));
        jordan.transactions.add(new Transaction("SAVINGS", "Interest", "3.12", "2026-12-01"));
        add(jordan);
        User casey = new User("casey", "Harbor#77", "Casey Morgan", "BUSINESS");
        casey.accounts.internal.add(new Account("biz-7007", "Business Checking", "$48,200.00", false, "Transfer"));
        casey.transactions.add(new Transaction("CHECKING", "Office supplies", "-212.40", "2026-12-14"));
        add(casey);
    }

    public void add(User user) {
        users.put(user.userId, user);
    }

    public User user(String userId) {
        return userId == null ? null : users.get(userId);
    }

    /** Checks the password and opens a session; null when the id or password is wrong. */
    public String signIn(String userId, String password) {
        User user = user(userId);
        if (user == null || !user.password.equals(password)) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, userId);
        return token;
    }

    public void signOut(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    public User userForToken(String token) {
        return token == null ? null : user(sessions.get(token));
    }

    public static final class User {
        public final String userId;
        final String password;
        public final String name;
        public final String userType;
        /** The user's secure messages, newest last. */
        public final List<Message> messages = new ArrayList<>();
        /** The user's accounts: the accounts service and the account preferences service read the same ones. */
        public final Accounts accounts = new Accounts();
        /** The user's transactions, newest first. */
        public final List<Transaction> transactions = new ArrayList<>();

        public User(String userId, String password, String name, String userType) {
            this.userId = userId;
            this.password = password;
            this.name = name;
            this.userType = userType;
        }
    }

    public static final class Message {
        public final String id;
        public final String subject;
        public final String body;
        public boolean read;

        public Message(String id, String subject, String body) {
            this.id = id;
            this.subject = subject;
            this.body = body;
        }
    }

    /** One account; a closed one shows nowhere. */
    public static final class Account {
        public final String id;
        public final String name;
        public final String balance;
        public volatile boolean favorite;
        /** The label of the account's action link, or null for none. */
        public final String action;
        public final boolean closed;
        /** Whether it shows on Accounts, and the name it shows with there (null for its own). */
        public volatile boolean visible = true;
        public volatile String nickname;

        public Account(String id, String name, String balance, boolean favorite, String action) {
            this(id, name, balance, favorite, action, false);
        }

        public Account(String id, String name, String balance, boolean favorite, String action, boolean closed) {
            this.id = id;
            this.name = name;
            this.balance = balance;
            this.favorite = favorite;
            this.action = action;
            this.closed = closed;
        }
    }

    /** A user's accounts at this bank and at other banks, the offers their home shows, and whether each service answers. */
    public static final class Accounts {
        public final List<Account> internal = new ArrayList<>();
        public final List<Account> external = new ArrayList<>();
        /** The direct-deposit offer's text, or null for none. */
        public volatile String regDD;
        /** The utility action's label, or null for none. */
        public volatile String utility;
        public volatile boolean internalDown;
        public volatile boolean externalDown;

        /** The account at this bank or at another bank with the id, or null. */
        public Account account(String id) {
            for (List<Account> list : List.of(internal, external)) {
                synchronized (list) {
                    for (Account account : list) {
                        if (account.id.equals(id)) {
                            return account;
                        }
                    }
                }
            }
            return null;
        }
    }

    /** One transaction of an account of the type (CHECKING, SAVINGS). */
    public static final class Transaction {
        public final String type;
        public final String description;
        public final String amount;
        public final String date;

        public Transaction(String type, String description, String amount, String date) {
            this.type = type;
            this.description = description;
            this.amount = amount;
            this.date = date;
        }
    }
}
