package com.zenrolix.androidsdk.visitor;

import com.zenrolix.androidsdk.RequestCallback;

public interface Authentication {
    void authenticate(RequestCallback<Void> callback, String jwtToken);

    void authenticate(String jwtToken, String externalAccessToken, RequestCallback<Void> callback);

    void deauthenticate(RequestCallback<Void> callback);

    void refresh(String jwtToken, String externalAccessToken, RequestCallback<Void> callback);

    boolean isAuthenticated();

    void setBehavior(Behavior behavior);

    enum Behavior {
        FORBIDDEN_DURING_ENGAGEMENT,
        ALLOWED_DURING_ENGAGEMENT;

        public boolean isForbiddenDuringEngagement() {
            return this == FORBIDDEN_DURING_ENGAGEMENT;
        }
    }
}
