/*
 * Holds the P2P user parsed from the user response. It carries the user's status, the registration
 * steps not yet finished, where a hold can be lifted, and an oobTrnxId value that callers may set
 * later. hasValidData only checks that a status was parsed.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import java.util.ArrayList;
import java.util.List;

/**
 * The P2P user, as the backend's user request (1032, or 1056 on reload) returns it.
 */
public class P2PUserDataContainer {

    private P2PUserStatusEnum status;
    private List<P2PUserRegistrationStatusEnum> userRegistrationStatus = new ArrayList<>();
    private List<P2PMitigationOptionsEnum> mitigationOptions = new ArrayList<>();
    private String oobTrnxId;

    public boolean hasValidData() {
        return status != null;
    }

    public P2PUserStatusEnum getStatus() {
        return status;
    }

    public List<P2PUserRegistrationStatusEnum> getUserRegistrationStatus() {
        return userRegistrationStatus != null ? userRegistrationStatus
                : new ArrayList<P2PUserRegistrationStatusEnum>();
    }

    /**
     * Unlike getUserRegistrationStatus, this getter gives no empty-list fallback and returns the
     * field as parsed.
     */
    public List<P2PMitigationOptionsEnum> getMitigationOptions() {
        return mitigationOptions;
    }

    public String getOOBTrnxId() {
        return oobTrnxId;
    }

    public void setOOBTrnxId(final String oobTrnxIdX) {
        oobTrnxId = oobTrnxIdX;
    }
}
