package com.dormevio.android.corrlinks.appSetId;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds AppSetIdNetworkClientFactory from an injected Context.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppSetIdNetworkClientFactory_Factory implements Factory<AppSetIdNetworkClientFactory> {
  private final Provider<Context> contextProvider;

  public AppSetIdNetworkClientFactory_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSetIdNetworkClientFactory get() {
    // Each call reads the provider again and returns a new instance.
    return newInstance(contextProvider.get());
  }

  public static AppSetIdNetworkClientFactory_Factory create(Provider<Context> contextProvider) {
    return new AppSetIdNetworkClientFactory_Factory(contextProvider);
  }

  // Direct construction without a provider.
  public static AppSetIdNetworkClientFactory newInstance(Context context) {
    return new AppSetIdNetworkClientFactory(context);
  }
}
