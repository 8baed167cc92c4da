package com.dormevio.android.corrlinks.appSetId;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The injected dependencies come from providers, and the Context and WorkerParameters are supplied
 * when the worker is created.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppSetIdNetworkWorker_Factory {
  private final Provider<AppSetIdNetworkDatasource> appSetIdNetworkDatasourceProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public AppSetIdNetworkWorker_Factory(
      Provider<AppSetIdNetworkDatasource> appSetIdNetworkDatasourceProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.appSetIdNetworkDatasourceProvider = appSetIdNetworkDatasourceProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  // Both providers are read on every call, so each worker gets whatever they return at that
  // moment.
  public AppSetIdNetworkWorker get(Context appContext, WorkerParameters workerParams) {
    return newInstance(appContext, workerParams, appSetIdNetworkDatasourceProvider.get(), dispatcherProvider.get());
  }

  public static AppSetIdNetworkWorker_Factory create(
      Provider<AppSetIdNetworkDatasource> appSetIdNetworkDatasourceProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new AppSetIdNetworkWorker_Factory(appSetIdNetworkDatasourceProvider, dispatcherProvider);
  }

  // Arguments are passed in the worker constructor's order: context, params, data source,
  // dispatcher.
  public static AppSetIdNetworkWorker newInstance(Context appContext,
      WorkerParameters workerParams, AppSetIdNetworkDatasource appSetIdNetworkDatasource,
      CoroutineDispatcher dispatcher) {
    return new AppSetIdNetworkWorker(appContext, workerParams, appSetIdNetworkDatasource, dispatcher);
  }
}
