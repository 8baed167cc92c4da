/*
 * Top-level body of a sync request: one SyncParameterItem per account, plus the device name,
 * device info string and notification token. The Builder only appends accounts and has no way to
 * replace the list, so build() always yields a non-null list, empty if nothing was added.
 */
package com.dormevio.android.corrlinks.http;

import java.util.ArrayList;
import java.util.List;

public class SyncParameters {

    public List<SyncParameterItem> accounts;
    public String deviceName;
    public String deviceInfo;
    public String notificationToken;

    /**
     * The public no-argument constructor leaves accounts null, unlike build(), which gives at
     * least an empty list.
     */
    public SyncParameters() { }
    /**
     * Takes the builder's list reference, so accounts added to the builder after build() also
     * appear here.
     */
    private SyncParameters(Builder builder) {
        accounts = builder.accounts;
        deviceName = builder.deviceName;
        deviceInfo = builder.deviceInfo;
        notificationToken = builder.notificationToken;
    }


    public static final class Builder {
        private List<SyncParameterItem> accounts = new ArrayList<>();
        private String deviceName;
        private String deviceInfo;
        private String notificationToken;

        public Builder() {
        }

        /**
         * Appends as given; a null item is stored as a null entry.
         */
        public Builder addAccount(SyncParameterItem val) {
            accounts.add(val);
            return this;
        }

        public Builder deviceName(String val) {
            deviceName = val;
            return this;
        }

        public Builder deviceInfo(String val) {
            deviceInfo = val;
            return this;
        }

        public Builder notificationToken(String val) {
            notificationToken = val;
            return this;
        }

        public SyncParameters build() {
            return new SyncParameters(this);
        }
    }
}
