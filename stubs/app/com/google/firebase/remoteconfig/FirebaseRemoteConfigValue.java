// Stand-in for a Firebase Remote Config value (com.google.firebase:firebase-config), which the
// registry does not serve. Only what the app calls.
package com.google.firebase.remoteconfig;

/**
 * The real interface also has asLong, asDouble, asBoolean and more.
 */
public interface FirebaseRemoteConfigValue {
    String asString();
}
