package com.dormevio.android.corrlinks

class MessagesListContentType(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>
) : (Int) -> Any? {

  /**
   * index must be a valid index into items, or this throws.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
