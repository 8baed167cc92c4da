package com.dormevio.android.corrlinks

import com.dormevio.android.corrlinks.shortMessaging.Formatter
import com.dormevio.android.corrlinks.shortMessaging.FormatterImpl
import dagger.Binds
import dagger.Module

@Module
abstract class FormatterDateTimeModule {

    @Binds
    abstract fun bindFormatterDateTime(
        formatterDateTimeImpl: FormatterImpl
    ): Formatter
}
