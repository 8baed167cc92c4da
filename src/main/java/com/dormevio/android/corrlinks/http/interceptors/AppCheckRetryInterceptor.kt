/*
 * Retries a request once with an App Check token when the server answers 403 to a request that had
 * no attestation header. The first response is closed before the retry. The token is fetched by
 * blocking on the suspend call. A 403 that arrives despite a token is only reported to
 * Crashlytics, and that response is still returned.
 */
package com.dormevio.android.corrlinks.http.interceptors

import com.dormevio.android.corrlinks.common.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Response

class AppCheckRetryInterceptor : Interceptor {
    private val appCheck = AppCheck()
    private val TAG = "AppCheckRetryInterceptor"
    private val ATTESTATION_HEADER = "X-Attestation-Token"

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        var response = chain.proceed(originalRequest)

        // Checking for the header means an already attested request is never retried, so each
        // intercept sends at most two calls.
        if (response.code == 403 && originalRequest.header(ATTESTATION_HEADER) == null) {
            response.close()

            // Fetch an App Check token for the retry
            val token = runBlocking {
                try {
                    appCheck.getToken(forceRefresh = false)
                } catch (e: Exception) {
                    throw AppCheckException("This Device is not verified. Please contact support.")
                }
            }

            val newRequest =
                originalRequest.newBuilder()
                    .addHeader(ATTESTATION_HEADER, token)
                    .build()
            Logger.debug(TAG, "Retrying request with App Check token")
            response = chain.proceed(newRequest)
        } else if (response.code == 403 &&
                        originalRequest.header(ATTESTATION_HEADER) != null
        ) {
            FirebaseCrashlytics.getInstance()
                .recordException(
                    AppCheckException(
                        "Request failed with 403 even with attestation token"
                    )
                )
        }
        return response;
    }


}
