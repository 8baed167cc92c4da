package com.dormevio.android.corrlinks.shortMessaging;

import dagger.internal.Factory;

public final class SyncRepositoryImpl_Factory implements Factory<SyncRepositoryImpl> {
  @Override
  public SyncRepositoryImpl get() {
    return newInstance();
  }

  /**
   * Returns one shared factory, created lazily through the holder class. Each get() still builds a
   * new SyncRepositoryImpl.
   */
  public static SyncRepositoryImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SyncRepositoryImpl newInstance() {
    return new SyncRepositoryImpl();
  }

  private static final class InstanceHolder {
    private static final SyncRepositoryImpl_Factory INSTANCE = new SyncRepositoryImpl_Factory();
  }
}
