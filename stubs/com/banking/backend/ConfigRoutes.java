// Stand-in for the bank's configuration service: the institution's pre-login configuration.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** GET /config/prelogin: institution id, phone, session timeout and the bottom navigation items. */
final class ConfigRoutes implements BankBackend.Routes {
    @Override
    public void register(BankBackend backend) {
        backend.route("GET", "/config/prelogin", request -> {
            JsonObject config = new JsonObject();
            config.addProperty("fiid", "FI-0042");
            JsonObject phone = new JsonObject();
            phone.addProperty("phoneNumber", "+15550100200");
            config.add("phone", phone);
            config.addProperty("sessionTimeoutSeconds", 300);
            config.addProperty("secureScreen", false);
            JsonArray navigation = new JsonArray();
            navigation.add(item("Accounts", "Accounts", "DEFAULT"));
            navigation.add(item("Messages", "Messages", "DEFAULT"));
            navigation.add(item("Bitcoin", "Nydig", "DEFAULT"));
            navigation.add(item("More", "More", "DEFAULT"));
            config.add("navigation", navigation);
            return BankBackend.Response.ok(config);
        });
    }

    private static JsonObject item(String label, String featureId, String type) {
        JsonObject item = new JsonObject();
        item.addProperty("label", label);
        item.addProperty("featureId", featureId);
        item.addProperty("type", type);
        return item;
    }
}
