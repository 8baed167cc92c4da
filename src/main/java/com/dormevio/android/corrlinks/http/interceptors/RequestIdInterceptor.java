package com.dormevio.android.corrlinks.http.interceptors;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every request through one instance carries the same X-Request-Id. header() replaces an existing
 * value rather than adding a second one.
 */
public class RequestIdInterceptor implements Interceptor {
    private static final String REQUEST_ID_HEADER_NAME = "X-Request-Id";

    private final String requestId;

    /**
     * Initializes a new instance of {@link RequestIdInterceptor} with a new
     * generated GUID to uniquely identify all request paired with this interceptor.
     */
    public RequestIdInterceptor() {
        this.requestId = UUID.randomUUID().toString();
    }

    /**
     * Takes a caller-supplied ID, so several interceptors can send the same value.
     */
    public RequestIdInterceptor(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request request = original.newBuilder()
                .header(REQUEST_ID_HEADER_NAME, requestId)
                .build();

        return chain.proceed(request);
    }
}
