/*
 * Event descriptor that pairs the name "omnicore-queue-ticket" with the QueueTicket payload class,
 * and it holds no state.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.queuing.QueueTicket;

public class QueueTicketEvent implements Glia.OmnicoreEvent<QueueTicket> {

    @Override
    public String getName() {
        return "omnicore-queue-ticket";
    }

    @Override
    public Class<QueueTicket> getType() {
        return QueueTicket.class;
    }
}
