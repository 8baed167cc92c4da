package com.dormevio.android.corrlinks.shortMessaging;

public final class ShortMessagingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal ShortMessagingViewModel's fully qualified name, because the key is matched by
   * string.
   */
  public static String lazyClassKeyName = "com.dormevio.android.corrlinks.shortMessaging.ShortMessagingViewModel";

  /**
   * Declared only for its type, which keeps the class referenced.
   */
  static ShortMessagingViewModel keepFieldType;
}
