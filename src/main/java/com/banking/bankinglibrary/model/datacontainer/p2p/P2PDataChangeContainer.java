package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * When one entity last changed at the backend and when the P2P provider last caught up with it.
 */
public class P2PDataChangeContainer {

    private P2PEntityEnum entityName;
    private long lastModified;
    private long lastSynced;

    public boolean hasValidData() {
        return entityName != null;
    }

    public P2PEntityEnum getEntityName() {
        return entityName;
    }

    /** The entity is fresh once the provider has caught up with its last change. */
    public boolean isEntityFresh() {
        return lastSynced >= lastModified;
    }

    @Override
    public String toString() {
        return "P2PDataChange " + entityName + " modified " + lastModified + " synced " + lastSynced;
    }
}
