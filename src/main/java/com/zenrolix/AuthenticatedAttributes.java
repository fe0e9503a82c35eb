/*
 * Holds an authenticated visitor's attributes as Gson reads them from JSON, filling the private
 * fields by their snake_case keys without setters. Two instances are equal when all ten fields
 * match. hashCode uses the same ten fields, so equal objects always hash alike.
 */
package com.zenrolix;

import java.util.Objects;

public class AuthenticatedAttributes {

  @com.google.gson.annotations.SerializedName("visitor_authentication_id")
  private String visitorAuthenticationId;

  @com.google.gson.annotations.SerializedName("visitor_name")
  private String visitorName;

  @com.google.gson.annotations.SerializedName("visitor_preferred_name")
  private String visitorPreferredName;

  @com.google.gson.annotations.SerializedName("visitor_email")
  private String visitorEmail;

  @com.google.gson.annotations.SerializedName("authentication_provider_id")
  private String authenticationProviderId;

  @com.google.gson.annotations.SerializedName("issuer")
  private String issuer;

  @com.google.gson.annotations.SerializedName("subject")
  private String subject;

  @com.google.gson.annotations.SerializedName("id_token")
  private String idToken;

  @com.google.gson.annotations.SerializedName("access_token")
  private String accessToken;

  @com.google.gson.annotations.SerializedName("authenticated_at")
  private String authenticatedAt;

  /**
   * Uses getClass rather than instanceof, so a subclass instance never equals an instance of this
   * class. Objects.equals lets two null fields count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AuthenticatedAttributes that = (AuthenticatedAttributes) o;
    return Objects.equals(visitorAuthenticationId, that.visitorAuthenticationId)
        && Objects.equals(visitorName, that.visitorName)
        && Objects.equals(visitorPreferredName, that.visitorPreferredName)
        && Objects.equals(visitorEmail, that.visitorEmail)
        && Objects.equals(authenticationProviderId, that.authenticationProviderId)
        && Objects.equals(issuer, that.issuer) && Objects.equals(subject, that.subject)
        && Objects.equals(idToken, that.idToken) && Objects.equals(
        accessToken, that.accessToken)
        && Objects.equals(authenticatedAt, that.authenticatedAt);
  }

  @Override
  public int hashCode() {
    // Objects.hash treats a null field as 0, which matches how equals lets nulls match.
    return Objects.hash(visitorAuthenticationId, visitorName, visitorPreferredName, visitorEmail,
        authenticationProviderId, issuer, subject, idToken, accessToken, authenticatedAt);
  }

  @Override
  public String toString() {
    // Prints every field on its own line with its value in single quotes, token fields included. A
    // null field appears as 'null'.
    return "AuthenticatedAttributes{\n"
        + "visitorAuthenticationId='" + visitorAuthenticationId + '\''
        + "\n, visitorName='" + visitorName + '\''
        + "\n, visitorPreferredName='" + visitorPreferredName + '\''
        + "\n, visitorEmail='" + visitorEmail + '\''
        + "\n, authenticationProviderId='" + authenticationProviderId + '\''
        + "\n, issuer='" + issuer + '\''
        + "\n, subject='" + subject + '\''
        + "\n, idToken='" + idToken + '\''
        + "\n, accessToken='" + accessToken + '\''
        + "\n, authenticatedAt='" + authenticatedAt + '\''
        + "\n}";
  }
}
