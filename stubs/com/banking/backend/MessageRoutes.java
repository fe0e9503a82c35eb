// Stand-in for the bank's secure-message service: each signed-in user's messages, kept in memory.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** GET /messages (bearer token): the user's messages and how many are unread. */
final class MessageRoutes implements BankBackend.Routes {
    @Override
    public void register(BankBackend backend) {
        BankData.User jordan = backend.data().user("jordan");
        jordan.messages.add(new BankData.Message("m1", "Your statement is ready", "Your monthly statement can be viewed now."));
        jordan.messages.add(new BankData.Message("m2", "New payee added", "A payee was added to your profile."));
        backend.route("GET", "/messages", request -> {
            BankData.User user = request.user();
            if (user == null) {
                return BankBackend.Response.unauthorized();
            }
            JsonArray list = new JsonArray();
            int unread = 0;
            synchronized (user.messages) {
                for (BankData.Message message : user.messages) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", message.id);
                    item.addProperty("subject", message.subject);
                    item.addProperty("body", message.body);
                    item.addProperty("read", message.read);
                    list.add(item);
                    unread += message.read ? 0 : 1;
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("messages", list);
            answer.addProperty("unread", unread);
            return BankBackend.Response.ok(answer);
        });
    }
}
