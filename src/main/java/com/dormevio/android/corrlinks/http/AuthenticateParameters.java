/*
 * Login request body passed to ISessionService.authenticate. It can be created empty and filled
 * through its public fields, or assembled with the Builder. The Builder's build method copies the
 * collected values into a new instance.
 */
package com.dormevio.android.corrlinks.http;

import com.dormevio.android.corrlinks.common.DeviceInfoProvider;

public class AuthenticateParameters {

    public String loginName;
    public String password;
    public String clientDeviceId;
    public String deviceName;
    public String notificationToken;
    public DeviceInfoProvider.DeviceInformation deviceInfo;

    /**
     * The public no-arg constructor lets callers, or Gson, create an empty instance and set the
     * fields directly.
     */
    public AuthenticateParameters() {
    }

    /**
     * Copies each builder field. Reassigning a builder field afterwards does not change an
     * instance that was already built.
     */
    private AuthenticateParameters(Builder builder) {
        this.loginName = builder.loginName;
        this.password = builder.password;
        this.clientDeviceId = builder.clientDeviceId;
        this.deviceName = builder.deviceName;
        this.notificationToken = builder.notificationToken;
        this.deviceInfo = builder.deviceInfo;
    }

    /**
     * Each setter overwrites its field and returns the builder for chaining. Any field that is
     * never set stays null.
     */
    public final static class  Builder {
        private String loginName;
        private String password;
        private String clientDeviceId;
        private String deviceName;
        private String notificationToken;
        private DeviceInfoProvider.DeviceInformation deviceInfo;

        public Builder loginName(String val) {
            loginName = val;

            return this;
        }

        public Builder password(String val) {
            password = val;

            return this;
        }

        public Builder clientDeviceId(String val) {
            clientDeviceId = val;

            return this;
        }

        public Builder deviceName(String val) {
            deviceName = val;

            return this;
        }

        public Builder notificationToken(String val) {
            notificationToken = val;

            return this;
        }

        public Builder deviceInfo(DeviceInfoProvider.DeviceInformation val) {
            deviceInfo = val;

            return this;
        }

        /**
         * Can be called more than once; each call returns a separate instance holding the
         * builder's current values.
         */
        public AuthenticateParameters build() {
            return new AuthenticateParameters(this);
        }
    }
}
