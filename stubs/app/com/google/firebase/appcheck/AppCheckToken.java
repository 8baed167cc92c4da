// Stand-in for Firebase App Check's token (com.google.firebase:firebase-appcheck), which the
// registry does not serve. Only what the app calls.
package com.google.firebase.appcheck;

/**
 * Lacks the real class's getExpireTimeMillis().
 */
public abstract class AppCheckToken {
    public abstract String getToken();
}
