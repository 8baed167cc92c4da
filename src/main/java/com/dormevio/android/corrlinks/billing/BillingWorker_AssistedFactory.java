package com.dormevio.android.corrlinks.billing;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/**
 * Lets WorkManager create BillingWorker with its runtime context and parameters while Dagger
 * supplies the rest.
 */
@AssistedFactory
public interface BillingWorker_AssistedFactory extends WorkerAssistedFactory<BillingWorker> {
}
