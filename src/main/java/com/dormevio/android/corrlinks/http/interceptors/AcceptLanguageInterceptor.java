/*
 * Adds one fixed Accept-Language header to every HTTP request that passes through an OkHttp client
 * using this interceptor. The value is chosen once, when the interceptor is built.
 */
package com.dormevio.android.corrlinks.http.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every request through one instance carries the same Accept-Language. header() replaces an existing value
 * rather than adding a second one.
 */
public class AcceptLanguageInterceptor implements Interceptor {
    private static final String HEADER_NAME = "Accept-Language";

    private final String language;

    public AcceptLanguageInterceptor(String language) {
        this.language = language;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // newBuilder works on a copy, so the original request is left as it was. The copy with the
        // header is what goes on down the chain.
        Request request = original.newBuilder()
                .header(HEADER_NAME, language)
                .build();

        return chain.proceed(request);
    }
}
