package com.banking.bankinglibrary.model.datacontainer.p2p;

/**
 * Where a user on hold can lift the hold.
 */
public enum P2PMitigationOptionsEnum {
    MOBILE, WEB, CUSTOMER_SERVICE
}
