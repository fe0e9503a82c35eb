package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * An entity whose changes the backend tracks.
 */
public enum P2PEntityEnum {
    ACCOUNT, CONTACT
}
