package com.zenrolix;

import java.util.Objects;

public class AuthenticatedAttributes {

  @rk.c_2("visitor_authentication_id")
  private String visitorAuthenticationId;

  @rk.c_2("visitor_name")
  private String visitorName;

  @rk.c_2("visitor_preferred_name")
  private String visitorPreferredName;

  @rk.c_2("visitor_email")
  private String visitorEmail;

  @rk.c_2("authentication_provider_id")
  private String authenticationProviderId;

  @rk.c_2("issuer")
  private String issuer;

  @rk.c_2("subject")
  private String subject;

  @rk.c_2("id_token")
  private String idToken;

  @rk.c_2("access_token")
  private String accessToken;

  @rk.c_2("authenticated_at")
  private String authenticatedAt;

  /**
   * Two objects are equal only if they are the exact same class and all ten fields match. A null
   * field matches only null.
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
    // This hash uses the same ten fields as equals; change both together.
    return Objects.hash(visitorAuthenticationId, visitorName, visitorPreferredName, visitorEmail,
        authenticationProviderId, issuer, subject, idToken, accessToken, authenticatedAt);
  }

  @Override
  public String toString() {
    // Prints every field on its own line, including the idToken and accessToken values.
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
