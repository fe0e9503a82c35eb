package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * The user's P2P payments; cleared with the other P2P containers.
 */
public class P2PPaymentsDataContainer {
}
