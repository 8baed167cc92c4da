// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck), which the registry does
// not serve. Only what the app calls. There is no attestation here: a token request fails.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAppCheck {
    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();

    private AppCheckProviderFactory providerFactory;

    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the factory; the real method has it create a provider.
     */
    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        this.providerFactory = factory;
    }

    public Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        return Tasks.forException(new Exception(providerFactory == null
                ? "No App Check provider is installed"
                : "No attestation service is reachable"));
    }
}
