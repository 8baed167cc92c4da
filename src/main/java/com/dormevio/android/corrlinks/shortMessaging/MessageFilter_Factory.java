package com.dormevio.android.corrlinks.shortMessaging;

import dagger.internal.Factory;

public final class MessageFilter_Factory implements Factory<MessageFilter> {
  @Override
  public MessageFilter get() {
    return newInstance();
  }

  /**
   * Returns one shared factory instance, while each get() still builds a new MessageFilter.
   */
  public static MessageFilter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageFilter newInstance() {
    return new MessageFilter();
  }

  private static final class InstanceHolder {
    private static final MessageFilter_Factory INSTANCE = new MessageFilter_Factory();
  }
}
