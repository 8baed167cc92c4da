package com.dormevio.android.corrlinks.shortMessaging;

import android.content.Context;

import com.dormevio.android.corrlinks.shortMessaging.sample.SampleLocalDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() creates a new ContactsViewModel and asks all four providers again for their
 * dependencies.
 */
public final class ContactsViewModel_Factory implements Factory<ContactsViewModel> {
  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<SampleLocalDataSource> sampleDataSourceProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<Context> contextProvider;

  public ContactsViewModel_Factory(Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<SampleLocalDataSource> sampleDataSourceProvider,
      Provider<Formatter> formatterProvider, Provider<Context> contextProvider) {
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.sampleDataSourceProvider = sampleDataSourceProvider;
    this.formatterProvider = formatterProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactsViewModel get() {
    // Arguments follow the constructor order: repository, sample source, formatter, context. If
    // the constructor is reordered, this call and newInstance must change with it.
    return newInstance(contactsRepositoryProvider.get(), sampleDataSourceProvider.get(), formatterProvider.get(), contextProvider.get());
  }

  public static ContactsViewModel_Factory create(
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<SampleLocalDataSource> sampleDataSourceProvider,
      Provider<Formatter> formatterProvider, Provider<Context> contextProvider) {
    return new ContactsViewModel_Factory(contactsRepositoryProvider, sampleDataSourceProvider, formatterProvider, contextProvider);
  }

  /**
   * Builds directly, for callers that already hold all four dependencies.
   */
  public static ContactsViewModel newInstance(ContactsRepository contactsRepository,
      SampleLocalDataSource sampleDataSource, Formatter formatter, Context context) {
    return new ContactsViewModel(contactsRepository, sampleDataSource, formatter, context);
  }
}
