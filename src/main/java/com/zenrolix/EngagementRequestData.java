package com.zenrolix;

import com.zenrolix.androidsdk.EngagementRequest;

import java.util.List;

public class EngagementRequestData {

  @rk.c_2("id")
  private String id;

  @rk.c_2("type")
  private String type;

  @rk.c_2("operator")
  private OperatorImpl operator;

  @rk.c_2("outcome")
  private EngagementRequest.Outcome outcome;

  @rk.c_2("platform")
  private String platform;

  /**
   * siteId and operator's siblings have getters except siteId, which is never exposed.
   */
  @rk.c_2("site_id")
  private String siteId;

  /**
   * The key is spelled "transferrable", unlike the field name; keep that spelling when renaming
   * the field.
   */
  @rk.c_2("transferrable_sites")
  private List<TicketIdentifier> transferableSites;

  public String getId() {
    return id;
  }

  public OperatorImpl getOperator() {
    return operator;
  }

  public EngagementRequest.Outcome getOutcome() {
    return outcome;
  }

  public String getPlatform() {
    return platform;
  }

  public List<TicketIdentifier> getTransferableSites() {
    return transferableSites;
  }

  public String getType() {
    return type;
  }
}
