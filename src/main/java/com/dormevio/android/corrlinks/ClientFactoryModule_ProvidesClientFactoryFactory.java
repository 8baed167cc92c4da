package com.dormevio.android.corrlinks;

import android.content.Context;

import com.dormevio.android.corrlinks.billing.PurchaseNetworkClientFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a PurchaseNetworkClientFactory by asking the module on every get() call, with no
 * caching in this class.
 */
public final class ClientFactoryModule_ProvidesClientFactoryFactory implements Factory<PurchaseNetworkClientFactory> {
  private final ClientFactoryModule module;

  private final Provider<Context> applicationContextProvider;

  public ClientFactoryModule_ProvidesClientFactoryFactory(ClientFactoryModule module,
      Provider<Context> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public PurchaseNetworkClientFactory get() {
    // The context is fetched again from its provider on each call.
    return providesClientFactory(module, applicationContextProvider.get());
  }

  public static ClientFactoryModule_ProvidesClientFactoryFactory create(ClientFactoryModule module,
      Provider<Context> applicationContextProvider) {
    return new ClientFactoryModule_ProvidesClientFactoryFactory(module, applicationContextProvider);
  }

  public static PurchaseNetworkClientFactory providesClientFactory(ClientFactoryModule instance,
      Context applicationContext) {
    // Throws if the module method returns null, so callers never get a null client factory.
    return Preconditions.checkNotNullFromProvides(instance.providesClientFactory(applicationContext));
  }
}
