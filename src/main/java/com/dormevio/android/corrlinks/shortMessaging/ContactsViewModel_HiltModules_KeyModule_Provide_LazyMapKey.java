package com.dormevio.android.corrlinks.shortMessaging;

public final class ContactsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.dormevio.android.corrlinks.shortMessaging.ContactsViewModel";

  static ContactsViewModel keepFieldType;
}
