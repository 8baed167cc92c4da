package com.dormevio.android.corrlinks.shortMessaging;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() asks the context provider again and builds a new repository; nothing in this class
 * caches the result.
 */
public final class ConversationRepositoryImpl_Factory implements Factory<ConversationRepositoryImpl> {
  private final Provider<Context> contextProvider;

  public ConversationRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConversationRepositoryImpl get() {
    return newInstance(contextProvider.get());
  }

  public static ConversationRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new ConversationRepositoryImpl_Factory(contextProvider);
  }

  /**
   * Builds directly from a Context, for callers that already hold one.
   */
  public static ConversationRepositoryImpl newInstance(Context context) {
    return new ConversationRepositoryImpl(context);
  }
}
