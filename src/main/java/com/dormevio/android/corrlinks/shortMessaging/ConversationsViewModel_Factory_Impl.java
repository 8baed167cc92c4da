package com.dormevio.android.corrlinks.shortMessaging;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * Adapts ConversationsViewModel.Factory to the delegate, so callers only supply contactId.
 */
public final class ConversationsViewModel_Factory_Impl implements ConversationsViewModel.Factory {
  private final ConversationsViewModel_Factory delegateFactory;

  ConversationsViewModel_Factory_Impl(ConversationsViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ConversationsViewModel create(int contactId) {
    return delegateFactory.get(contactId);
  }

  /**
   * Both methods wrap one new adapter in an InstanceFactory, which returns that same adapter each
   * time. They differ only in the Provider type returned.
   */
  public static Provider<ConversationsViewModel.Factory> create(
      ConversationsViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ConversationsViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ConversationsViewModel.Factory> createFactoryProvider(
      ConversationsViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ConversationsViewModel_Factory_Impl(delegateFactory));
  }
}
