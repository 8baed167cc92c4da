// Stand-in for Firebase App Check's provider factory (com.google.firebase:firebase-appcheck),
// which the registry does not serve. Only what the app calls.
package com.google.firebase.appcheck;

/**
 * The real interface declares create(FirebaseApp), which returns the provider; this one declares
 * no method.
 */
public interface AppCheckProviderFactory {
}
