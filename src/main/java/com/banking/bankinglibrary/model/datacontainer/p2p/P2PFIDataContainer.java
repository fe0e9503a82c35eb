package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * The financial institution's P2P settings (request 1033).
 */
public class P2PFIDataContainer {

    private String fiId;

    public boolean hasValidData() {
        return fiId != null && !fiId.isEmpty();
    }
}
