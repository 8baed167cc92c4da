package com.dormevio.android.corrlinks.common;

import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The server the app talks to: its mode and the base URLs of the API and of the status service.
 * They are settings kept in the app's SharedPreferences; nothing here names a host.
 */
public class ApplicationEnvironment {
    private static final String PREFERENCE_APPLICATION_MODE = "applicationMode";
    private static final String PREFERENCE_BASE_URL = "baseUrl";
    private static final String PREFERENCE_STATUS_BASE_URL = "statusBaseUrl";
    private static final String PREFERENCE_AUTH_TOKEN_KEY = "authTokenKey";

    public enum ApplicationMode {
        DEVELOPMENT,
        TEST,
        DCTEST,
        INT,
        PRODUCTION
    }

    private ApplicationMode applicationMode;
    private String baseUrl;
    private String statusBaseUrl;
    private String authTokenKey;

    /**
     * An unset or unknown mode reads as PRODUCTION; an unset status URL falls back to the base URL.
     */
    public static ApplicationEnvironment create(SharedPreferences settings) {
        ApplicationEnvironment environment = new ApplicationEnvironment();
        try {
            environment.applicationMode = ApplicationMode.valueOf(
                    settings.getString(PREFERENCE_APPLICATION_MODE, ApplicationMode.PRODUCTION.name()));
        } catch (IllegalArgumentException e) {
            environment.applicationMode = ApplicationMode.PRODUCTION;
        }
        environment.baseUrl = settings.getString(PREFERENCE_BASE_URL, null);
        environment.statusBaseUrl = settings.getString(PREFERENCE_STATUS_BASE_URL, null);
        environment.authTokenKey = settings.getString(PREFERENCE_AUTH_TOKEN_KEY, null);
        return environment;
    }

    public void save(SharedPreferences settings) {
        settings.edit()
                .putString(PREFERENCE_APPLICATION_MODE, applicationMode.name())
                .putString(PREFERENCE_BASE_URL, baseUrl)
                .putString(PREFERENCE_STATUS_BASE_URL, statusBaseUrl)
                .putString(PREFERENCE_AUTH_TOKEN_KEY, authTokenKey)
                .apply();
    }

    public ApplicationMode getApplicationMode() {
        return applicationMode;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getStatusBaseUrl() {
        return statusBaseUrl != null ? statusBaseUrl : baseUrl;
    }

    /**
     * The stored key is Base64 text; null when none is set.
     */
    public byte[] getAuthTokenKey() {
        return authTokenKey == null ? null : Base64.decode(authTokenKey, Base64.DEFAULT);
    }

    /**
     * The login e-mail address as typed, and the environment the login goes to.
     */
    public static class EmailParser {
        private final ApplicationEnvironment environment;
        private final String emailAddress;

        public EmailParser(ApplicationEnvironment environment, String email) {
            this.environment = environment;
            this.emailAddress = email == null ? null : email.trim();
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public ApplicationEnvironment getEnvironment() {
            return environment;
        }
    }
}
