package com.dormevio.android.corrlinks.appSetId;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds AppSetIdNetworkDataSourceImpl from an AppSetIdNetworkClientFactory provider.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppSetIdNetworkDataSourceImpl_Factory implements Factory<AppSetIdNetworkDataSourceImpl> {
  private final Provider<AppSetIdNetworkClientFactory> clientFactoryProvider;

  public AppSetIdNetworkDataSourceImpl_Factory(
      Provider<AppSetIdNetworkClientFactory> clientFactoryProvider) {
    this.clientFactoryProvider = clientFactoryProvider;
  }

  @Override
  public AppSetIdNetworkDataSourceImpl get() {
    // Each call asks the provider for the client factory and builds a new data source.
    return newInstance(clientFactoryProvider.get());
  }

  public static AppSetIdNetworkDataSourceImpl_Factory create(
      Provider<AppSetIdNetworkClientFactory> clientFactoryProvider) {
    return new AppSetIdNetworkDataSourceImpl_Factory(clientFactoryProvider);
  }

  // Direct construction from a client factory that is already resolved.
  public static AppSetIdNetworkDataSourceImpl newInstance(
      AppSetIdNetworkClientFactory clientFactory) {
    return new AppSetIdNetworkDataSourceImpl(clientFactory);
  }
}
