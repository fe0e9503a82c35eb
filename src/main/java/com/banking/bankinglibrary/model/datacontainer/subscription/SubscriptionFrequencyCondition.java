package com.banking.bankinglibrary.model.datacontainer.subscription;

/**
 * How often a scheduled transfer repeats.
 */
public class SubscriptionFrequencyCondition {

    /** A transfer's repeat frequency. */
    public enum RepeatFrequency {
    }
}
