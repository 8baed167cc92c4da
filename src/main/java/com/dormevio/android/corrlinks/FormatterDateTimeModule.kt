/*
 * Binds FormatterImpl to the Formatter interface in the singleton component, so any class that
 * asks for Formatter receives FormatterImpl without knowing the concrete type.
 */
package com.dormevio.android.corrlinks

import com.dormevio.android.corrlinks.shortMessaging.Formatter
import com.dormevio.android.corrlinks.shortMessaging.FormatterImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class FormatterDateTimeModule {

    @Binds
    abstract fun bindFormatterDateTime(
        formatterDateTimeImpl: FormatterImpl
    ): Formatter
}
