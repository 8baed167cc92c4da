package com.dormevio.android.corrlinks.billing;

import com.dormevio.android.corrlinks.PurchaseParameters;

import javax.inject.Provider;

/**
 * PurchaseParameters is passed in at creation time; only the repository comes from the graph.
 */
public final class PurchaseViewModel_Factory {
  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  public PurchaseViewModel_Factory(Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  public PurchaseViewModel get(PurchaseParameters purchaseParameters) {
    // A new repository is asked for on each view model built.
    return newInstance(purchaseParameters, purchaseRepositoryProvider.get());
  }

  public static PurchaseViewModel_Factory create(
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    return new PurchaseViewModel_Factory(purchaseRepositoryProvider);
  }

  public static PurchaseViewModel newInstance(PurchaseParameters purchaseParameters,
      PurchaseRepository purchaseRepository) {
    return new PurchaseViewModel(purchaseParameters, purchaseRepository);
  }
}
