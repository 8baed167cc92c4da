// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the registry
// does not serve. Only what the app calls. It holds no values, and a fetch fails: there is no
// Remote Config server here.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the settings, which the real call applies, and succeeds at once.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new Exception("No Remote Config server is reachable"));
    }

    /**
     * Every key reads as the empty string, as an unset key does.
     */
    public FirebaseRemoteConfigValue getValue(String key) {
        return () -> "";
    }
}
