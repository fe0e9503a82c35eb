/*
 * Describes the event whose listeners receive incoming engagement requests. Its name is the key
 * used to subscribe and unsubscribe, and its type gives the value class.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.IncomingEngagementRequest;
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;

public class IncomingEngagementRequestEvent implements Omnibrowse.OmnibrowseEvent<IncomingEngagementRequest> {
  @Override
  public String getName() {
    // Listeners registered with this event are looked up under this exact string.
    return "omnibrowse-engagement-request";
  }

  @Override
  public Class<IncomingEngagementRequest> getType() {
    // Lets typed subscription hand listeners IncomingEngagementRequest values.
    return IncomingEngagementRequest.class;
  }
}
