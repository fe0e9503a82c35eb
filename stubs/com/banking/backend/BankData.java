// Stand-in for the bank's backend data: in-memory users and their sessions, seeded at start.
package com.banking.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The backend's users and sessions; feature route classes keep their own data per user id. */
public final class BankData {
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    BankData() {
        add(new User("jordan", "Spring2024!", "Jordan Lee", "RETAIL"));
        add(new User("casey", "Harbor#77", "Casey Morgan", "BUSINESS"));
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
}
