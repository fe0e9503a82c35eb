package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * The P2P user's status.
 */
public enum P2PUserStatusEnum {
    UNREGISTERED, ON_HOLD, ACTIVE, SUSPENDED
}
