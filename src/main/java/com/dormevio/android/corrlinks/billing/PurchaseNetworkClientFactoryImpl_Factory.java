package com.dormevio.android.corrlinks.billing;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for PurchaseNetworkClientFactoryImpl; its only dependency is a Context.
 */
public final class PurchaseNetworkClientFactoryImpl_Factory implements Factory<PurchaseNetworkClientFactoryImpl> {
  private final Provider<Context> contextProvider;

  public PurchaseNetworkClientFactoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PurchaseNetworkClientFactoryImpl get() {
    // Each get() builds a new instance.
    return newInstance(contextProvider.get());
  }

  public static PurchaseNetworkClientFactoryImpl_Factory create(
      Provider<Context> contextProvider) {
    return new PurchaseNetworkClientFactoryImpl_Factory(contextProvider);
  }

  public static PurchaseNetworkClientFactoryImpl newInstance(Context context) {
    return new PurchaseNetworkClientFactoryImpl(context);
  }
}
