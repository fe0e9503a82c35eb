// Stand-in for the bank's sign-in service: checks user id and password against the in-memory users.
package com.banking.backend;

import com.google.gson.JsonObject;

/** POST /auth/signin {userId, password} and POST /auth/signout (bearer token). */
final class AuthRoutes implements BankBackend.Routes {
    @Override
    public void register(BankBackend backend) {
        backend.route("POST", "/auth/signin", request -> {
            JsonObject body = request.json();
            String userId = body.has("userId") ? body.get("userId").getAsString() : "";
            String password = body.has("password") ? body.get("password").getAsString() : "";
            if (userId.isEmpty() || password.isEmpty()) {
                return BankBackend.Response.error(400, "User ID and password are required");
            }
            String token = backend.data().signIn(userId, password);
            if (token == null) {
                return BankBackend.Response.error(401, "The user ID or password is incorrect");
            }
            BankData.User user = backend.data().user(userId);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            answer.addProperty("userId", user.userId);
            answer.addProperty("name", user.name);
            answer.addProperty("userType", user.userType);
            return BankBackend.Response.ok(answer);
        });
        backend.route("POST", "/auth/signout", request -> {
            backend.data().signOut(request.token());
            return BankBackend.Response.ok(new JsonObject());
        });
    }
}
