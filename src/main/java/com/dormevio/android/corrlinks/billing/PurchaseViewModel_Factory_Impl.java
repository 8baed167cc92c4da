package com.dormevio.android.corrlinks.billing;

import com.dormevio.android.corrlinks.PurchaseParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * Implements PurchaseViewModel.Factory by delegating to PurchaseViewModel_Factory.
 */
public final class PurchaseViewModel_Factory_Impl implements PurchaseViewModel.Factory {
  private final PurchaseViewModel_Factory delegateFactory;

  PurchaseViewModel_Factory_Impl(PurchaseViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PurchaseViewModel create(PurchaseParameters purchaseParameters) {
    // The parameters are passed through unchanged.
    return delegateFactory.get(purchaseParameters);
  }

  public static Provider<PurchaseViewModel.Factory> create(
      PurchaseViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PurchaseViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * Same wrapper as create, only typed as Dagger's own Provider.
   */
  public static dagger.internal.Provider<PurchaseViewModel.Factory> createFactoryProvider(
      PurchaseViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PurchaseViewModel_Factory_Impl(delegateFactory));
  }
}
