/*
 * Read-only holder for an engagement request as Gson parses it from JSON. The operator is built
 * directly as OperatorImpl and the outcome as the SDK's EngagementRequest.Outcome. The site id is
 * parsed but has no getter.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.EngagementRequest;

import java.util.List;

public class EngagementRequestData {

  @com.google.gson.annotations.SerializedName("id")
  private String id;

  @com.google.gson.annotations.SerializedName("type")
  private String type;

  @com.google.gson.annotations.SerializedName("operator")
  private OperatorImpl operator;

  @com.google.gson.annotations.SerializedName("outcome")
  private EngagementRequest.Outcome outcome;

  @com.google.gson.annotations.SerializedName("platform")
  private String platform;

  @com.google.gson.annotations.SerializedName("site_id")
  private String siteId;

  /**
   * The JSON key is spelled "transferrable_sites" while the field is transferableSites, and only
   * the annotation ties them together. The field name can change, but the key must stay as the
   * JSON spells it.
   */
  @com.google.gson.annotations.SerializedName("transferrable_sites")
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

  /**
   * Returns the parsed list itself, which is null when the key is absent from the JSON.
   */
  public List<TicketIdentifier> getTransferableSites() {
    return transferableSites;
  }

  public String getType() {
    return type;
  }
}
