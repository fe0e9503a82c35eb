package com.banking.core.commands;

import com.banking.bankinglibrary.utils.BackendClient;
import com.google.gson.JsonObject;

/**
 * Ends the session at the bank. The request carries the token held when it is executed.
 */
public class LogoutCommand {
    public void execute() {
        BackendClient.post("auth/signout", new JsonObject(), null);
    }
}
