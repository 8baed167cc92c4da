package com.dormevio.android.corrlinks.billing;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Dagger factory for PurchaseRepositoryImpl. It takes the billing source, network source, IO
 * dispatcher and context from providers.
 */
public final class PurchaseRepositoryImpl_Factory implements Factory<PurchaseRepositoryImpl> {
  private final Provider<BillingDataSource> billingDataSourceProvider;

  private final Provider<PurchaseNetworkDataSource> purchaseNetworkProvider;

  private final Provider<CoroutineDispatcher> dispatcherIOProvider;

  private final Provider<Context> contextProvider;

  public PurchaseRepositoryImpl_Factory(
      Provider<BillingDataSource> billingDataSourceProvider,
      Provider<PurchaseNetworkDataSource> purchaseNetworkProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider, Provider<Context> contextProvider) {
    this.billingDataSourceProvider = billingDataSourceProvider;
    this.purchaseNetworkProvider = purchaseNetworkProvider;
    this.dispatcherIOProvider = dispatcherIOProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PurchaseRepositoryImpl get() {
    // Every call asks each provider again, so unscoped dependencies are new per repository.
    return newInstance(billingDataSourceProvider.get(), purchaseNetworkProvider.get(), dispatcherIOProvider.get(), contextProvider.get());
  }

  public static PurchaseRepositoryImpl_Factory create(
      Provider<BillingDataSource> billingDataSourceProvider,
      Provider<PurchaseNetworkDataSource> purchaseNetworkProvider,
      Provider<CoroutineDispatcher> dispatcherIOProvider, Provider<Context> contextProvider) {
    return new PurchaseRepositoryImpl_Factory(billingDataSourceProvider, purchaseNetworkProvider, dispatcherIOProvider, contextProvider);
  }

  /**
   * The argument order must match the PurchaseRepositoryImpl constructor; swapping the two data
   * sources would not compile.
   */
  public static PurchaseRepositoryImpl newInstance(BillingDataSource billingDataSource,
      PurchaseNetworkDataSource purchaseNetwork, CoroutineDispatcher dispatcherIO, Context context) {
    return new PurchaseRepositoryImpl(billingDataSource, purchaseNetwork, dispatcherIO, context);
  }
}
