package com.dormevio.android.corrlinks.appSetId;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * This correlates the {@link AppSetIdNetworkWorker_AssistedFactory} to {@link AppSetIdNetworkWorker}.
 */
@dagger.Module
public interface AppSetIdNetworkWorker_HiltModule {
  /**
   * The key must equal the worker's fully qualified class name, because Hilt's worker factory
   * finds workers by that name.
   */
  @Binds
  @IntoMap
  @StringKey("com.dormevio.android.corrlinks.appSetId.AppSetIdNetworkWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(AppSetIdNetworkWorker_AssistedFactory factory);
}
