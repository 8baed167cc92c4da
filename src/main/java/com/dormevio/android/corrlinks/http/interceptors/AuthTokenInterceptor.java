/*
 * OkHttp interceptor that adds an "Authorization: Bearer <token>" header to every request that
 * passes through it. The token is fixed when the interceptor is built.
 */
package com.dormevio.android.corrlinks.http.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthTokenInterceptor implements Interceptor {
    private static final String TAG = AuthTokenInterceptor.class.getName();

    private final String authToken;

    public AuthTokenInterceptor(String authToken){
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization header the request already carries rather than
        // adding a second one.
        Request request = chain.request().newBuilder()
                .header("Authorization", "Bearer " + authToken)
                .build();

        Log.d(TAG, "Auth Token attached");
        return chain.proceed(request);
    }
}
