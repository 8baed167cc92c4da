package com.dormevio.android.corrlinks;

import android.content.Context;

import com.dormevio.android.corrlinks.billing.BillingDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a BillingDataSource by asking the module on every get() call, with no caching in this
 * class.
 */
public final class BillingModule_ProvidesBillingDataSourceFactory implements Factory<BillingDataSource> {
  private final BillingModule module;

  private final Provider<Context> applicationContextProvider;

  public BillingModule_ProvidesBillingDataSourceFactory(BillingModule module,
      Provider<Context> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public BillingDataSource get() {
    // The context is fetched again from its provider on each call.
    return providesBillingDataSource(module, applicationContextProvider.get());
  }

  public static BillingModule_ProvidesBillingDataSourceFactory create(BillingModule module,
      Provider<Context> applicationContextProvider) {
    return new BillingModule_ProvidesBillingDataSourceFactory(module, applicationContextProvider);
  }

  public static BillingDataSource providesBillingDataSource(BillingModule instance,
      Context applicationContext) {
    // Throws if the module method returns null, so callers never get a null data source.
    return Preconditions.checkNotNullFromProvides(instance.providesBillingDataSource(applicationContext));
  }
}
