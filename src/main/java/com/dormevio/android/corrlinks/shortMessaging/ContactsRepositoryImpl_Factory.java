package com.dormevio.android.corrlinks.shortMessaging;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() asks the context provider again and builds a new repository; nothing in this class
 * caches the result.
 */
public final class ContactsRepositoryImpl_Factory implements Factory<ContactsRepositoryImpl> {
  private final Provider<Context> contextProvider;

  public ContactsRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactsRepositoryImpl get() {
    return newInstance(contextProvider.get());
  }

  public static ContactsRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new ContactsRepositoryImpl_Factory(contextProvider);
  }

  /**
   * Builds directly from a Context, for callers that already hold one.
   */
  public static ContactsRepositoryImpl newInstance(Context context) {
    return new ContactsRepositoryImpl(context);
  }
}
