package com.dormevio.android.corrlinks.billing;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface BillingWorker_HiltModule {
  /**
   * The key must equal BillingWorker's fully qualified class name, since workers are looked up by
   * that name.
   */
  @Binds
  @IntoMap
  @StringKey("com.dormevio.android.corrlinks.billing.BillingWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(BillingWorker_AssistedFactory factory);
}
