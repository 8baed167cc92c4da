package com.dormevio.android.corrlinks.billing;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Dagger factory for PurchaseNetworkDataSourceImpl; every get() builds a new instance from the
 * three providers.
 */
public final class PurchaseNetworkDataSourceImpl_Factory implements Factory<PurchaseNetworkDataSourceImpl> {
  private final Provider<PurchaseNetworkClientFactory> clientFactoryProvider;

  private final Provider<CoroutineDispatcher> dispatcherIOProvider;

  private final Provider<Context> contextProvider;

  public PurchaseNetworkDataSourceImpl_Factory(
      Provider<PurchaseNetworkClientFactory> clientFactoryProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider, Provider<Context> contextProvider) {
    this.clientFactoryProvider = clientFactoryProvider;
    this.dispatcherIOProvider = dispatcherIOProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PurchaseNetworkDataSourceImpl get() {
    // The argument order must match the constructor: client factory, IO dispatcher, context.
    return newInstance(clientFactoryProvider.get(), dispatcherIOProvider.get(), contextProvider.get());
  }

  public static PurchaseNetworkDataSourceImpl_Factory create(
      Provider<PurchaseNetworkClientFactory> clientFactoryProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider, Provider<Context> contextProvider) {
    return new PurchaseNetworkDataSourceImpl_Factory(clientFactoryProvider, dispatcherIOProvider, contextProvider);
  }

  /**
   * Builds an instance straight from values, bypassing the providers.
   */
  public static PurchaseNetworkDataSourceImpl newInstance(
      PurchaseNetworkClientFactory clientFactory, CoroutineDispatcher dispatcherIO, Context context) {
    return new PurchaseNetworkDataSourceImpl(clientFactory, dispatcherIO, context);
  }
}
