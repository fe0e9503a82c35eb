/*
 * Takes an engagement's id, operator, visitor status and capabilities from engagement data once,
 * in the constructor, and serves them through the EngagementState getters. The fields are final,
 * so a later state needs a new instance.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Operator;
import com.zenrolix.androidsdk.engagement.Capabilities;
import com.zenrolix.androidsdk.engagement.EngagementState;

public class EngagementStateImpl implements EngagementState {
    private final String engagementId;
    private final Operator operator;
    private final VisitorStatus visitorStatus;
    private final Capabilities capabilities;

    public EngagementStateImpl(EngagementData engagementData) {
        this.engagementId = engagementData.getId();
        this.operator = engagementData.getOperator();
        this.visitorStatus = engagementData.getStatus();
        this.capabilities = engagementData.getCapabilities();
    }

    @Override
    public Capabilities getCapabilities() {
        return capabilities;
    }

    @Override
    public String getId() {
        return engagementId;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    @Override
    public VisitorStatus getVisitorStatus() {
        return visitorStatus;
    }

    /**
     * All four fields appear in the text, the operator and capabilities through their own
     * toString.
     */
    @Override
    public String toString() {
        return "EngagementState{" +
                "id='" + engagementId + '\'' +
                ", operator=" + operator +
                ", visitorStatus=" + visitorStatus +
                ", capabilities=" + capabilities +
                '}';
    }
}
