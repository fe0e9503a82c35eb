package com.banking.bankinglibrary.notifications.ns;

/**
 * The kinds of answer the notification service gives a task.
 */
public enum NSEventEnum {
    GET_DESTINATIONS, FIND_DESTINATION, CREATE_DESTINATION, UPDATE_DESTINATION, SYNC_TRACKING
}
