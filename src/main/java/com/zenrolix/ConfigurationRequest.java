/*
 * Gson-filled record of a configuration request with an id, platform, timeout and site id, of
 * which only the id has a getter.
 */
package com.zenrolix;

public class ConfigurationRequest {

  @com.google.gson.annotations.SerializedName("id")
  private String id;

  @com.google.gson.annotations.SerializedName("platform")
  private String platform;

  @com.google.gson.annotations.SerializedName("timeout")
  private int timeout;

  @com.google.gson.annotations.SerializedName("site_id")
  private String siteId;

  public String getId() {
    return id;
  }
}
