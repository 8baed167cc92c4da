package com.dormevio.android.corrlinks.shortMessaging;

import android.content.Context;

import javax.inject.Provider;

/**
 * This does not implement Factory, because the view model needs a contactId at run time. get
 * therefore takes contactId next to the injected providers.
 */
public final class ConversationsViewModel_Factory {
  private final Provider<Formatter> formatterProvider;

  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<MessageFilter> messageFilterProvider;

  private final Provider<Context> contextProvider;

  public ConversationsViewModel_Factory(Provider<Formatter> formatterProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<MessageFilter> messageFilterProvider, Provider<Context> contextProvider) {
    this.formatterProvider = formatterProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.messageFilterProvider = messageFilterProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * contactId comes from the caller, not from the graph, and is passed through unchecked. The
   * other dependencies are fetched fresh on each call.
   */
  public ConversationsViewModel get(int contactId) {
    return newInstance(contactId, formatterProvider.get(), conversationRepositoryProvider.get(), messageFilterProvider.get(), contextProvider.get());
  }

  public static ConversationsViewModel_Factory create(Provider<Formatter> formatterProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<MessageFilter> messageFilterProvider, Provider<Context> contextProvider) {
    return new ConversationsViewModel_Factory(formatterProvider, conversationRepositoryProvider, messageFilterProvider, contextProvider);
  }

  /**
   * Parameter order follows the constructor: contactId first, then the injected dependencies.
   */
  public static ConversationsViewModel newInstance(int contactId, Formatter formatter,
      ConversationRepository conversationRepository, MessageFilter messageFilter, Context context) {
    return new ConversationsViewModel(contactId, formatter, conversationRepository, messageFilter, context);
  }
}
