/*
 * Gets a Firebase App Check token by awaiting the Firebase task inside a suspend call. A blank
 * token is turned into an AppCheckException.
 */
package com.dormevio.android.corrlinks.http.interceptors

import com.google.firebase.appcheck.FirebaseAppCheck
import kotlinx.coroutines.tasks.await

class AppCheck() {
    suspend fun getToken(forceRefresh: Boolean = false): String {
        val appCheckToken =
                FirebaseAppCheck.getInstance().getAppCheckToken(forceRefresh).await()
        if (appCheckToken?.token?.isBlank() == true) {
            throw AppCheckException("This Device is not verified. Please contact support.")
        }
        return appCheckToken.token
    }

}
