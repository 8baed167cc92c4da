/*
 * Binds each repository interface to its implementation class in the application-wide singleton
 * component. Any request for ConversationRepository, ContactsRepository, SyncRepository or
 * PurchaseRepository then receives the matching Impl type.
 */
package com.dormevio.android.corrlinks

import com.dormevio.android.corrlinks.billing.PurchaseRepository
import com.dormevio.android.corrlinks.billing.PurchaseRepositoryImpl
import com.dormevio.android.corrlinks.shortMessaging.ContactsRepository
import com.dormevio.android.corrlinks.shortMessaging.ContactsRepositoryImpl
import com.dormevio.android.corrlinks.shortMessaging.ConversationRepository
import com.dormevio.android.corrlinks.shortMessaging.ConversationRepositoryImpl
import com.dormevio.android.corrlinks.shortMessaging.SyncRepository
import com.dormevio.android.corrlinks.shortMessaging.SyncRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {
    @Binds
    abstract fun bindConversationsRepository(conversationRepositoryImpl: ConversationRepositoryImpl): ConversationRepository

    @Binds
    abstract fun bindContactsRepository(contactsRepositoryImpl: ContactsRepositoryImpl): ContactsRepository

    @Binds
    abstract fun bindSyncRepository(syncRepositoryImpl: SyncRepositoryImpl): SyncRepository

    @Binds
    abstract fun bindPurchaseRepository(purchaseRepository: PurchaseRepositoryImpl): PurchaseRepository
}
