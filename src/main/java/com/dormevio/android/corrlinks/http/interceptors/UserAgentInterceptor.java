/*
 * Adds one fixed User-Agent header to every HTTP request that passes through an OkHttp client
 * using this interceptor. The value is chosen once, when the interceptor is built.
 */
package com.dormevio.android.corrlinks.http.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every request through one instance carries the same User-Agent. header() replaces an existing value
 * rather than adding a second one.
 */
public class UserAgentInterceptor implements Interceptor {
    private static final String HEADER_NAME = "User-Agent";

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // newBuilder works on a copy, so the original request is left as it was. The copy with the
        // header is what goes on down the chain.
        Request request = original.newBuilder()
                .header(HEADER_NAME, userAgent)
                .build();

        return chain.proceed(request);
    }
}
