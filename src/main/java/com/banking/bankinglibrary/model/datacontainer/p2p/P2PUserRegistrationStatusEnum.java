package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * A registration step the P2P user has not finished.
 */
public enum P2PUserRegistrationStatusEnum {
    AGREEMENT_NOT_ACCEPTED
}
