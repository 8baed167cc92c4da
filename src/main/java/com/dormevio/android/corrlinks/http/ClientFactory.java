/*
 * Builds Retrofit clients for the app's HTTP interfaces. The Builder collects options, and build()
 * fills gaps in a set order: first from a Context (settings and app info), then from the
 * ApplicationEnvironment. It then checks that a base URL and, unless disabled, an auth token are
 * present, and adds the OkHttp interceptors for headers, logging and retries. The resulting
 * ClientFactory wraps one Retrofit instance, and create() generates proxies from it for interfaces
 * such as ISessionService and IAccountService.
 */
package com.dormevio.android.corrlinks.http;

import android.content.Context;
import android.os.Build;

import com.dormevio.android.corrlinks.common.ApplicationEnvironment;
import com.dormevio.android.corrlinks.common.Logger;
import com.dormevio.android.corrlinks.http.adapters.DateTimeTypeAdapter;
import com.dormevio.android.corrlinks.http.interceptors.AcceptLanguageInterceptor;
import com.dormevio.android.corrlinks.http.interceptors.AppCheckRetryInterceptor;
import com.dormevio.android.corrlinks.http.interceptors.AuthTokenInterceptor;
import com.dormevio.android.corrlinks.http.interceptors.RequestIdInterceptor;
import com.dormevio.android.corrlinks.http.interceptors.UserAgentInterceptor;
import com.dormevio.android.corrlinks.services.SettingService;
import com.dormevio.android.corrlinks.services.UtilityService;
import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClientFactory {
    /**
     * One Retrofit instance, shared by every service proxy this factory creates.
     */
    final private Retrofit retrofit;

    /**
     * Sends OkHttp's log lines to the app Logger at verbose level, under the tag "HTTP".
     */
    private static HttpLoggingInterceptor.Logger httpLoggingInterceptorLogger = (s) -> Logger.verbose("HTTP", s);

    private ClientFactory(final Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Retrofit generates an implementation of the annotated interface, backed by this factory's
     * OkHttp client.
     */
    public <T> T create(final Class<T> service) {
        return this.retrofit.create(service);
    }

    public final static class Builder {
        /**
         * Timeouts: 30 s to connect, 2 min to read, 1 min to write. Interceptors added through
         * this Builder and by build() all go into this one OkHttp builder; each build call appends
         * its own set again.
         */
        private final OkHttpClient.Builder okHttpClientBuilder =
                new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(2, TimeUnit.MINUTES)
                        .writeTimeout(1, TimeUnit.MINUTES);
        private final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        private Context context;
        private ApplicationEnvironment applicationEnvironment;
        private String baseUrl;
        private String authToken;
        private byte[] authTokenKey;
        private HttpLoggingInterceptor.Level logLevel;
        private String requestId;
        /**
         * Used for the Accept-Language header and the user agent. Setting it to null drops the
         * Accept-Language header.
         */
        private Locale locale = Locale.getDefault();
        private String userAgent;
        /**
         * With the default true, build throws unless a token is supplied directly or found in the
         * settings.
         */
        private boolean useAuthToken = true;
        private boolean useRequestId = true;
        private Gson gson;

        public ClientFactory build() {
            // Without a custom Gson, a DateTimeTypeAdapter is registered so that Joda DateTime
            // fields, such as Message.sentDate, can be converted.
            if (gson == null) {
                gson = new GsonBuilder().registerTypeAdapter(DateTime.class, DateTimeTypeAdapter.Companion.getINSTANCE()).create();
            }

            // Context defaults are applied before environment defaults. That way an environment
            // read from the settings can still supply the key and the base URL below.
            if (this.context != null) {
                final SettingService settingService = new SettingService(this.context);
                final UtilityService utilityService = new UtilityService(this.context);

                if (this.applicationEnvironment == null)
                    this.applicationEnvironment = settingService.getApplicationEnvironment();

                // A token set on the builder wins; the stored token only fills a blank value, and
                // only when tokens are in use.
                if (this.useAuthToken && Strings.isEmptyOrWhitespace(this.authToken))
                    this.authToken = settingService.getAuthToken();

                if (Strings.isEmptyOrWhitespace(this.userAgent))
                    this.userAgent = getUserAgent(utilityService, this.locale);
            }

            if (this.applicationEnvironment != null) {
                if (this.useAuthToken && this.authTokenKey == null)
                    this.authTokenKey = this.applicationEnvironment.getAuthTokenKey();

                // A base URL set on the builder wins over the environment's base URL.
                if (Strings.isEmptyOrWhitespace(this.baseUrl))
                    this.baseUrl = this.applicationEnvironment.getBaseUrl();
            }

            // Retrofit cannot build without a base URL, so a blank one fails here with a clear
            // message.
            if (Strings.isEmptyOrWhitespace(this.baseUrl))
                throw new RuntimeException("ClientFactory.baseUrl must be set!");

            // A non-blank token is always attached, even when useAuthToken is false. A blank token
            // throws only when useAuthToken is true; for example, useAuthToken(false) with no
            // token builds a client with no auth header.
            if (!Strings.isEmptyOrWhitespace(this.authToken)) {
                this.okHttpClientBuilder.addInterceptor(new AuthTokenInterceptor(this.authToken));
            } else if (this.useAuthToken) {
                throw new RuntimeException("ClientFactory.authToken must be set!");
            }

            if (this.locale != null) {
                this.okHttpClientBuilder.addInterceptor(new AcceptLanguageInterceptor(this.locale.getLanguage()));
            }

            if (!Strings.isEmptyOrWhitespace(this.userAgent)) {
                this.okHttpClientBuilder.addInterceptor(new UserAgentInterceptor(this.userAgent));
            }

            // An explicit requestId gives a fixed id. Otherwise, if useRequestId is on, the
            // no-argument interceptor is used; if it is off, no request-id interceptor is added.
            if (!Strings.isEmptyOrWhitespace(this.requestId)) {
                this.okHttpClientBuilder.addInterceptor(new RequestIdInterceptor(this.requestId));
            } else if (this.useRequestId) {
                this.okHttpClientBuilder.addInterceptor(new RequestIdInterceptor());
            }

            // set default logging level based on app environment
            if (this.applicationEnvironment != null && this.applicationEnvironment.getApplicationMode() != null) {
                switch (this.applicationEnvironment.getApplicationMode()) {
                    case DEVELOPMENT:
                    case TEST:
                    case DCTEST:
                    case INT:
                        if (this.logLevel == null)
                            this.logLevel = HttpLoggingInterceptor.Level.BODY;
                        break;
                    default:
                        if (this.logLevel == null)
                            this.logLevel = HttpLoggingInterceptor.Level.BASIC;
                }
            }
            if (this.logLevel != null) {
                final HttpLoggingInterceptor requestLoggingInterceptor = new HttpLoggingInterceptor(httpLoggingInterceptorLogger);

                requestLoggingInterceptor.setLevel(this.logLevel);
                // Added as a network interceptor, so it logs the request as sent, after the
                // application interceptors above have added their headers.
                this.okHttpClientBuilder.addNetworkInterceptor(requestLoggingInterceptor);
            }

            // Added after the header interceptors, so it sits inside them in the chain and sees
            // requests that already carry those headers.
            this.okHttpClientBuilder.addInterceptor(new AppCheckRetryInterceptor());

            this.retrofitBuilder
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .baseUrl(this.baseUrl)
                    .client(this.okHttpClientBuilder.build());

            return new ClientFactory(this.retrofitBuilder.build());
        }

        public Builder applicationEnvironment(final ApplicationEnvironment val) {
            this.applicationEnvironment = val;

            return this;
        }

        public Builder authToken(final String val) {
            this.authToken = val;

            return this;
        }

        public Builder authTokenKey(final byte[] val) {
            this.authTokenKey = val;

            return this;
        }

        public Builder baseUrl(final String val) {
            this.baseUrl = val;

            return this;
        }

        /**
         * Without a context, no defaults are read from the settings or app info, so the
         * environment, token and user agent must come from the other setters.
         */
        public Builder context(final Context val) {
            this.context = val;

            return this;
        }

        public Builder locale(final Locale val) {
            this.locale = val;

            return this;
        }

        public Builder logLevel(final HttpLoggingInterceptor.Level val) {
            this.logLevel = val;

            return this;
        }

        public Builder requestId(final String val) {
            this.requestId = val;

            return this;
        }

        /**
         * false skips looking up the stored token and the environment key, and removes the
         * missing-token error.
         */
        public Builder useAuthToken(final boolean val) {
            this.useAuthToken = val;

            return this;
        }

        public Builder useRequestId(final boolean val) {
            this.useRequestId = val;

            return this;
        }

        public Builder userAgent(final String val) {
            this.userAgent = val;

            return this;
        }

        /**
         * Added right away, before build adds its own interceptors, so these run outside them and
         * see the request before those headers are added.
         */
        public Builder addInterceptor(final Interceptor val) {
            this.okHttpClientBuilder.addInterceptor(val);

            return this;
        }

        public Builder addNetworkInterceptor(final Interceptor val) {
            this.okHttpClientBuilder.addNetworkInterceptor(val);

            return this;
        }

        /**
         * Example result: "CorrLinks <versionName> rv:<versionCode> (<model>; Android <release>;
         * en_US)". Locale.US keeps the %d digits in ASCII whatever the device locale, and a null
         * locale falls back to the device default.
         */
        private String getUserAgent(final UtilityService utilityService, Locale locale) {
            if (locale == null)
                locale = Locale.getDefault();

            return String.format(
                    Locale.US,
                    "CorrLinks %s rv:%d (%s; Android %s; %s)",
                    utilityService.getVersionName(),
                    utilityService.getVersionCode(),
                    Build.MODEL,
                    Build.VERSION.RELEASE,
                    locale
            );
        }
    }
}
