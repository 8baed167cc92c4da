/*
 * Holds the request data for registering a device for push notifications: the device name, the
 * notification token, a structured DeviceInformation and an enable flag. Instances come from the
 * Builder, whose setters return the builder for chaining and whose build() copies all four values
 * into a new object.
 */
package com.dormevio.android.corrlinks.http;

import com.dormevio.android.corrlinks.common.DeviceInfoProvider;

public class SavePushNotificationNewParameters {

    public String deviceName;
    public String notificationToken;
    public DeviceInfoProvider.DeviceInformation deviceInfo;
    /**
     * Boxed, so there are three states (null, true, false); it stays null unless the builder sets
     * it.
     */
    public Boolean enablePushNotifications;

    /**
     * The public no-argument constructor leaves all four fields null.
     */
    public SavePushNotificationNewParameters() { }
    private SavePushNotificationNewParameters(Builder builder) {
        deviceName = builder.deviceName;
        notificationToken = builder.notificationToken;
        deviceInfo = builder.deviceInfo;
        enablePushNotifications = builder.enablePushNotifications;
    }

    /**
     * Has no explicit constructor, so a fresh builder starts with every field null.
     */
    public static final class Builder {
        private String deviceName;
        private String notificationToken;
        private DeviceInfoProvider.DeviceInformation deviceInfo;
        private Boolean enablePushNotifications;

        public SavePushNotificationNewParameters.Builder deviceName(String val) {
            deviceName = val;
            return this;
        }

        public SavePushNotificationNewParameters.Builder notificationToken(String val) {
            notificationToken = val;
            return this;
        }

        public SavePushNotificationNewParameters.Builder deviceInfo(DeviceInfoProvider.DeviceInformation val) {
            deviceInfo = val;
            return this;
        }

        public SavePushNotificationNewParameters.Builder enablePushNotifications(Boolean val) {
            enablePushNotifications = val;
            return this;
        }

        public SavePushNotificationNewParameters build() {
            return new SavePushNotificationNewParameters(this);
        }
    }
}
