package com.dormevio.android.corrlinks.billing;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

/**
 * Mixes the runtime context and params with an injected PurchaseRepository.
 */
public final class BillingWorker_Factory {
  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  public BillingWorker_Factory(Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  public BillingWorker get(Context appContext, WorkerParameters params) {
    // A new repository is asked for on every worker built.
    return newInstance(appContext, params, purchaseRepositoryProvider.get());
  }

  public static BillingWorker_Factory create(
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    return new BillingWorker_Factory(purchaseRepositoryProvider);
  }

  public static BillingWorker newInstance(Context appContext, WorkerParameters params,
      PurchaseRepository purchaseRepository) {
    return new BillingWorker(appContext, params, purchaseRepository);
  }
}
