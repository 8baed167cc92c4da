package com.dormevio.android.corrlinks.shortMessaging;

import dagger.internal.Factory;

public final class ShortMessagingViewModel_Factory implements Factory<ShortMessagingViewModel> {
  @Override
  public ShortMessagingViewModel get() {
    return newInstance();
  }

  /**
   * Returns one shared factory, created on first use through the holder class. Each get() still
   * builds a new view model.
   */
  public static ShortMessagingViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShortMessagingViewModel newInstance() {
    return new ShortMessagingViewModel();
  }

  private static final class InstanceHolder {
    private static final ShortMessagingViewModel_Factory INSTANCE = new ShortMessagingViewModel_Factory();
  }
}
