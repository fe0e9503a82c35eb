/*
 * Gson-mapped queue ticket snapshot with id, site id and state, compared by value.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.queuing.QueueTicket;

import java.util.Objects;

public class QueueTicketInfo {
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.SerializedName("site_id")
    private String siteId;
    @com.google.gson.annotations.SerializedName("state")
    private QueueTicket.State state;

    public String getId() {
        return id;
    }
    public String getSiteId(){
        return siteId;
    }
    public QueueTicket.State getState() {
        return state;
    }

    /**
     * Waiting covers only REQUEST_SENT and ENQUEUED; any other state, or a null state from a
     * missing field, gives false.
     */
    public boolean isWaiting(){
        return this.state == QueueTicket.State.REQUEST_SENT ||
                this.state == QueueTicket.State.ENQUEUED;
    }

    /**
     * Equality needs the exact same class and equal id, siteId and state, the same fields hashed
     * below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QueueTicketInfo that = (QueueTicketInfo) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(siteId, that.siteId) &&
                Objects.equals(state, that.state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, siteId, state);
    }
}
