package com.dormevio.android.corrlinks.shortMessaging;

import dagger.internal.Factory;

public final class FormatterImpl_Factory implements Factory<FormatterImpl> {
  @Override
  public FormatterImpl get() {
    return newInstance();
  }

  /**
   * Returns one shared factory instance, while each get() still builds a new FormatterImpl.
   */
  public static FormatterImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FormatterImpl newInstance() {
    return new FormatterImpl();
  }

  private static final class InstanceHolder {
    private static final FormatterImpl_Factory INSTANCE = new FormatterImpl_Factory();
  }
}
