package com.banking.bankinglibrary.model.datacontainer;

/**
 * The institution's settings for scheduled recurring transfers, carried by a ScheduleTransferItem.
 */
public class SRTConfigurationData {
}
