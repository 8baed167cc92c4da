package com.dormevio.android.corrlinks.billing;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * Routes the assisted create call to BillingWorker_Factory.
 */
public final class BillingWorker_AssistedFactory_Impl implements BillingWorker_AssistedFactory {
  private final BillingWorker_Factory delegateFactory;

  BillingWorker_AssistedFactory_Impl(BillingWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public BillingWorker create(Context appContext, WorkerParameters params) {
    // The context and params come from WorkManager; the repository comes from the graph.
    return delegateFactory.get(appContext, params);
  }

  public static Provider<BillingWorker_AssistedFactory> create(
      BillingWorker_Factory delegateFactory) {
    return InstanceFactory.create(new BillingWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Same wrapper as create, only typed as Dagger's own Provider.
   */
  public static dagger.internal.Provider<BillingWorker_AssistedFactory> createFactoryProvider(
      BillingWorker_Factory delegateFactory) {
    return InstanceFactory.create(new BillingWorker_AssistedFactory_Impl(delegateFactory));
  }
}
