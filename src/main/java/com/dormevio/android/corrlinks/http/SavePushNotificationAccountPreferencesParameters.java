/*
 * Builds one account's push-preference entry. The Builder collects the id and the enabled flag,
 * and build() copies them into the public fields.
 */
package com.dormevio.android.corrlinks.http;

/**
 * One account's entry in SavePushNotificationPreferencesParameters: its id and whether it wants
 * push notifications. Only the Builder can create instances.
 */
public class SavePushNotificationAccountPreferencesParameters {

    public long id;
    public Boolean enabled;

    private SavePushNotificationAccountPreferencesParameters(Builder builder) {
        id = builder.id;
        enabled = builder.enabled;
    }

    public static final class Builder {
        /**
         * Stays 0 when id() is never called.
         */
        private long id;
        /**
         * Stays null when enabled() is never called. A null is copied through to the built object
         * as is.
         */
        private Boolean enabled;

        public Builder id(long val) {
            id = val;
            return this;
        }

        public Builder enabled(Boolean val) {
            enabled = val;
            return this;
        }

        public SavePushNotificationAccountPreferencesParameters build() {
            return new SavePushNotificationAccountPreferencesParameters(this);
        }
    }
}
