package com.dormevio.android.corrlinks.billing;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Dagger factory for BillingDataSource; every get() builds a new instance from the current
 * provider values.
 */
public final class BillingDataSource_Factory implements Factory<BillingDataSource> {
  private final Provider<Context> applicationProvider;

  private final Provider<String> productIdProvider;

  private final Provider<CoroutineDispatcher> dispatcherIOProvider;

  public BillingDataSource_Factory(Provider<Context> applicationProvider,
      Provider<String> productIdProvider, Provider<CoroutineDispatcher> dispatcherIOProvider) {
    this.applicationProvider = applicationProvider;
    this.productIdProvider = productIdProvider;
    this.dispatcherIOProvider = dispatcherIOProvider;
  }

  @Override
  public BillingDataSource get() {
    // The argument order must match the BillingDataSource constructor: context, product id, IO
    // dispatcher.
    return newInstance(applicationProvider.get(), productIdProvider.get(), dispatcherIOProvider.get());
  }

  public static BillingDataSource_Factory create(Provider<Context> applicationProvider,
      Provider<String> productIdProvider, Provider<CoroutineDispatcher> dispatcherIOProvider) {
    return new BillingDataSource_Factory(applicationProvider, productIdProvider, dispatcherIOProvider);
  }

  /**
   * Builds an instance straight from values, bypassing the providers.
   */
  public static BillingDataSource newInstance(Context application, String productId,
      CoroutineDispatcher dispatcherIO) {
    return new BillingDataSource(application, productId, dispatcherIO);
  }
}
