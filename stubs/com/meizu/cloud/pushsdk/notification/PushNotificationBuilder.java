// Stand-in for the Meizu push SDK's PushNotificationBuilder.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
