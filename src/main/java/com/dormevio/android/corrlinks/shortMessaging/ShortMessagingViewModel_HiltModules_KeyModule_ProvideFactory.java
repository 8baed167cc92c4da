package com.dormevio.android.corrlinks.shortMessaging;

import dagger.internal.Factory;

public final class ShortMessagingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the module's constant, so the module method stays the single source of the value.
    return provide();
  }

  /**
   * Shared instance, created on first call through the holder class.
   */
  public static ShortMessagingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShortMessagingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ShortMessagingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShortMessagingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
