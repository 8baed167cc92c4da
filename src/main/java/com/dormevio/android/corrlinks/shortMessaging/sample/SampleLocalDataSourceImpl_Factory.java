package com.dormevio.android.corrlinks.shortMessaging.sample;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() call builds a new instance, asking the provider for a Context every time; nothing is
 * cached.
 */
public final class SampleLocalDataSourceImpl_Factory implements Factory<SampleLocalDataSourceImpl> {
  private final Provider<Context> contextProvider;

  public SampleLocalDataSourceImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SampleLocalDataSourceImpl get() {
    return newInstance(contextProvider.get());
  }

  public static SampleLocalDataSourceImpl_Factory create(Provider<Context> contextProvider) {
    return new SampleLocalDataSourceImpl_Factory(contextProvider);
  }

  /**
   * Builds from a given Context, bypassing any provider.
   */
  public static SampleLocalDataSourceImpl newInstance(Context context) {
    return new SampleLocalDataSourceImpl(context);
  }
}
