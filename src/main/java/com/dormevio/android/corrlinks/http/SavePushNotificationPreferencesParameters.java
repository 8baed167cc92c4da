/*
 * Holds the request data for saving push-notification preferences per account, along with the
 * device name, device info and notification token. The Builder either takes a whole accounts list
 * or appends entries one at a time; the (long, Boolean) overload builds each entry with the nested
 * account builder. build() hands the builder's values, including its list reference, to the
 * private constructor.
 */
package com.dormevio.android.corrlinks.http;

import java.util.ArrayList;
import java.util.List;

public class SavePushNotificationPreferencesParameters {

    public String deviceName;
    /**
     * A plain String here, unlike the structured DeviceInformation used when registering a device.
     */
    public String deviceInfo;
    public String notificationToken;
    public List<SavePushNotificationAccountPreferencesParameters> accounts;

    /**
     * Renders the accounts field through the list's own toString, so each entry prints through its
     * own toString.
     */
    @Override
    public String toString() {
        return "SavePushNotificationPreferencesParameters{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", notificationToken='" + notificationToken + '\'' +
                ", accounts=" + accounts +
                '}';
    }

    /**
     * The only constructor is private, so within these files instances are made through
     * Builder.build().
     */
    private SavePushNotificationPreferencesParameters(Builder builder) {
        deviceName = builder.deviceName;
        deviceInfo = builder.deviceInfo;
        notificationToken = builder.notificationToken;
        accounts = builder.accounts;
    }

    public static final class Builder {
        private String deviceName;
        private String deviceInfo;
        private String notificationToken;
        /**
         * Starts empty, so addAccount can append without first calling accounts(...).
         */
        private List<SavePushNotificationAccountPreferencesParameters> accounts = new ArrayList<>();

        public Builder() {
        }

        public SavePushNotificationPreferencesParameters.Builder deviceName(String val) {
            deviceName = val;
            return this;
        }

        public SavePushNotificationPreferencesParameters.Builder deviceInfo(String val) {
            deviceInfo = val;
            return this;
        }

        public SavePushNotificationPreferencesParameters.Builder notificationToken(String val) {
            notificationToken = val;
            return this;
        }

        /**
         * Replaces the list outright, and later addAccount calls append to the list passed here.
         * If val is null, a later addAccount throws NullPointerException.
         */
        public SavePushNotificationPreferencesParameters.Builder accounts(List<SavePushNotificationAccountPreferencesParameters> val) {
            accounts = val;
            return this;
        }

        public SavePushNotificationPreferencesParameters.Builder addAccount(SavePushNotificationAccountPreferencesParameters val) {
            accounts.add(val);
            return this;
        }

        /**
         * Builds the entry through its own builder, setting id and enabled, then delegates to the
         * single-entry overload so both overloads share one append path.
         */
        public SavePushNotificationPreferencesParameters.Builder addAccount(long id, Boolean enablePushNotifications) {
            SavePushNotificationAccountPreferencesParameters account = new SavePushNotificationAccountPreferencesParameters.Builder()
                    .id(id)
                    .enabled(enablePushNotifications)
                    .build();

            addAccount(account);
            return this;
        }

        public SavePushNotificationPreferencesParameters build() {
            return new SavePushNotificationPreferencesParameters(this);
        }
    }
}
