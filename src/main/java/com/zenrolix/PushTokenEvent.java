/*
 * Names the push-notification-fcm-token event and declares that its listeners receive the token as
 * a String.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.fcm.PushNotifications;

public class PushTokenEvent
    implements PushNotifications.PushNotificationsEvent<String> {

  @Override
  public String getName() {
    return "push-notification-fcm-token";
  }

  @Override
  public Class<String> getType() {
    return String.class;
  }
}
