/*
 * Holds the payee list parsed from the contacts response. hasValidData only checks that the list
 * arrived. getContacts never returns null.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's P2P payees (request 1035).
 */
public class P2PContactsDataContainer {

    /** One payee. */
    public static class Contact {
        public String id;
        public String name;
        public String token;
    }

    private List<Contact> contacts;

    public boolean hasValidData() {
        return contacts != null;
    }

    public List<Contact> getContacts() {
        // When the list is missing, each call returns a new empty list, so anything added to it is
        // not kept.
        return contacts != null ? contacts : new ArrayList<Contact>();
    }
}
