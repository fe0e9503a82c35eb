/*
 * Holds the per-entity change records parsed from the data-changes response. getDataChanges
 * returns an empty list instead of null when the parsed field is null.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import java.util.ArrayList;
import java.util.List;

/**
 * The data changes of the P2P entities (request 1043).
 */
public class P2PDataChangesContainer {

    private List<P2PDataChangeContainer> dataChanges = new ArrayList<>();

    public List<P2PDataChangeContainer> getDataChanges() {
        return dataChanges != null ? dataChanges : new ArrayList<P2PDataChangeContainer>();
    }
}
