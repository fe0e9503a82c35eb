package com.banking.bankinglibrary.model.datacontainer.p2p;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts P2P payments can be made from (request 1034).
 */
public class P2PAccountsDataContainer {

    /** One funding account. */
    public static class Account {
        public String id;
        public String name;
        public boolean active;
        public double balance;
    }

    private List<Account> accounts;
    private double minimumBalance;

    public boolean hasValidData() {
        return accounts != null;
    }

    public List<Account> getAccounts() {
        return accounts != null ? accounts : new ArrayList<Account>();
    }

    public int activeAccountCount() {
        int count = 0;
        for (final Account account : getAccounts()) {
            if (account.active) {
                count++;
            }
        }
        return count;
    }

    /** True when no active account holds the minimum balance for a payment. */
    public boolean hasLowBalance() {
        for (final Account account : getAccounts()) {
            if (account.active && account.balance >= minimumBalance) {
                return false;
            }
        }
        return true;
    }
}
