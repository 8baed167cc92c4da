package com.dormevio.android.corrlinks;

public interface ShortMessagingActivity_GeneratedInjector {
  /**
   * Single entry point that supplies dependencies to a ShortMessagingActivity instance.
   */
  void injectShortMessagingActivity(ShortMessagingActivity shortMessagingActivity);
}
