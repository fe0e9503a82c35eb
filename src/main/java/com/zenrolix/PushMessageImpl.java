/*
 * Pairs a push action with its push type and exposes both through the push message interface; both
 * are fixed at construction.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.fcm.GliaPushMessage;

public class PushMessageImpl implements GliaPushMessage {
    private final Action action;
    private final PushType pushType;

    public PushMessageImpl(Action action, PushType pushType) {
        this.action = action;
        this.pushType = pushType;
    }

    @Override
    public Action getAction() {
        return action;
    }

    @Override
    public PushType getType() {
        return pushType;
    }
}
