// Stand-in for the bank's P2P payments service: each signed-in user's P2P profile, institution, funding accounts, payees and data changes, kept in memory.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /p2p/user (also POST /p2p/user/reload, which asks the provider again), /p2p/fi,
 * /p2p/datachanges, /p2p/accounts and /p2p/contacts, each with the bearer token. A change to
 * the accounts or payees (their *Modified time) is caught up with by the provider after
 * syncDelayMillis; until then the data changes show it stale.
 */
public final class P2PRoutes implements BankBackend.Routes {

    /** How long the P2P provider takes to catch up with a change. */
    public static volatile long syncDelayMillis = 0;

    /** Entities (user, fi, datachanges, accounts, contacts) whose provider is down: they answer 503. */
    public static final Set<String> UNAVAILABLE = ConcurrentHashMap.newKeySet();

    private static final Map<String, Profile> PROFILES = new ConcurrentHashMap<>();

    /** One user's P2P data. */
    public static final class Profile {
        public String status = "ACTIVE";
        public final JsonArray mitigationOptions = new JsonArray();
        public final JsonArray contacts = new JsonArray();
        public final JsonArray accounts = new JsonArray();
        public long contactsModified;
        public long accountsModified;

        synchronized JsonObject user() {
            JsonObject user = new JsonObject();
            user.addProperty("status", status);
            user.add("mitigationOptions", mitigationOptions.deepCopy());
            user.add("userRegistrationStatus", new JsonArray());
            return user;
        }

        synchronized JsonObject dataChanges() {
            JsonArray changes = new JsonArray();
            changes.add(change("ACCOUNT", accountsModified));
            changes.add(change("CONTACT", contactsModified));
            JsonObject answer = new JsonObject();
            answer.add("dataChanges", changes);
            return answer;
        }

        private static JsonObject change(String entity, long modified) {
            long now = System.currentTimeMillis();
            JsonObject change = new JsonObject();
            change.addProperty("entityName", entity);
            change.addProperty("lastModified", modified);
            change.addProperty("lastSynced", now - modified >= syncDelayMillis ? modified : modified - 1);
            return change;
        }
    }

    /** The P2P profile of a user, made on first use. */
    public static Profile profile(String userId) {
        return PROFILES.computeIfAbsent(userId, id -> {
            Profile profile = new Profile();
            profile.accounts.add(account("chk-1", "Everyday Checking", 1520.75));
            profile.accounts.add(account("sav-1", "Savings", 8200.00));
            profile.contacts.add(contact("c-1", "Alex Kim"));
            return profile;
        });
    }

    /** Forgets every profile and puts the provider back up. */
    public static void reset() {
        PROFILES.clear();
        UNAVAILABLE.clear();
        syncDelayMillis = 0;
    }

    @Override
    public void register(BankBackend backend) {
        get(backend, "/p2p/user", "user", Profile::user);
        backend.route("POST", "/p2p/user/reload", request -> answer(request, "user", Profile::user));
        get(backend, "/p2p/fi", "fi", profile -> {
            JsonObject fi = new JsonObject();
            fi.addProperty("fiId", "FI-0042");
            fi.addProperty("name", "First Harbor Bank");
            return fi;
        });
        get(backend, "/p2p/datachanges", "datachanges", Profile::dataChanges);
        get(backend, "/p2p/accounts", "accounts", profile -> {
            synchronized (profile) {
                JsonObject answer = new JsonObject();
                answer.add("accounts", profile.accounts.deepCopy());
                answer.addProperty("minimumBalance", 1.0);
                return answer;
            }
        });
        get(backend, "/p2p/contacts", "contacts", profile -> {
            synchronized (profile) {
                JsonObject answer = new JsonObject();
                answer.add("contacts", profile.contacts.deepCopy());
                return answer;
            }
        });
    }

    private interface Part {
        JsonObject of(Profile profile);
    }

    private static void get(BankBackend backend, String path, String entity, Part part) {
        backend.route("GET", path, request -> answer(request, entity, part));
    }

    private static BankBackend.Response answer(BankBackend.Request request, String entity, Part part) {
        BankData.User user = request.user();
        if (user == null) {
            return BankBackend.Response.unauthorized();
        }
        if (UNAVAILABLE.contains(entity)) {
            return BankBackend.Response.error(503, "The P2P provider is unavailable");
        }
        return BankBackend.Response.ok(part.of(profile(user.userId)));
    }

    private static JsonObject account(String id, String name, double balance) {
        JsonObject account = new JsonObject();
        account.addProperty("id", id);
        account.addProperty("name", name);
        account.addProperty("active", true);
        account.addProperty("balance", balance);
        return account;
    }

    private static JsonObject contact(String id, String name) {
        JsonObject contact = new JsonObject();
        contact.addProperty("id", id);
        contact.addProperty("name", name);
        contact.addProperty("token", name.toLowerCase().replace(' ', '.') + "@example.com");
        return contact;
    }
}
