package com.dormevio.android.corrlinks.shortMessaging;

public final class ContactsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal ContactsViewModel's fully qualified name, because the key is matched by this
   * string.
   */
  public static String lazyClassKeyName = "com.dormevio.android.corrlinks.shortMessaging.ContactsViewModel";

  /**
   * Declared only for its type, which keeps the class referenced.
   */
  static ContactsViewModel keepFieldType;
}
