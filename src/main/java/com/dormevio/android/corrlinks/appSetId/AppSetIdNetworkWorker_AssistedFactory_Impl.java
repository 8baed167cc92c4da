package com.dormevio.android.corrlinks.appSetId;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * Passes the runtime Context and WorkerParameters through to AppSetIdNetworkWorker_Factory.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppSetIdNetworkWorker_AssistedFactory_Impl implements AppSetIdNetworkWorker_AssistedFactory {
  private final AppSetIdNetworkWorker_Factory delegateFactory;

  AppSetIdNetworkWorker_AssistedFactory_Impl(AppSetIdNetworkWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AppSetIdNetworkWorker create(Context context, WorkerParameters workerParameters) {
    // Each call returns a new worker.
    return delegateFactory.get(context, workerParameters);
  }

  // Each call wraps a new impl in an InstanceFactory, so every get() on the result returns that
  // same impl.
  public static Provider<AppSetIdNetworkWorker_AssistedFactory> create(
      AppSetIdNetworkWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AppSetIdNetworkWorker_AssistedFactory_Impl(delegateFactory));
  }

  // Builds the same wrapper as create, typed as dagger.internal.Provider.
  public static dagger.internal.Provider<AppSetIdNetworkWorker_AssistedFactory> createFactoryProvider(
      AppSetIdNetworkWorker_Factory delegateFactory) {
    return InstanceFactory.create(new AppSetIdNetworkWorker_AssistedFactory_Impl(delegateFactory));
  }
}
