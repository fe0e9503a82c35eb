package com.zenrolix;

public class ConfigurationRequest {

  @rk.c_2("id")
  private String id;

  @rk.c_2("platform")
  private String platform;

  @rk.c_2("timeout")
  private int timeout;

  @rk.c_2("site_id")
  private String siteId;

  /**
   * Only id is exposed; platform, timeout and siteId have no accessors.
   */
  public String getId() {
    return id;
  }
}
