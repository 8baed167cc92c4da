package com.dormevio.android.corrlinks.appSetId;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/**
 * AppSetIdNetworkWorker factory.
 */
@AssistedFactory
public interface AppSetIdNetworkWorker_AssistedFactory
    extends WorkerAssistedFactory<AppSetIdNetworkWorker> {
}
