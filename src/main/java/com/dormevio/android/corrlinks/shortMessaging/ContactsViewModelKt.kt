package com.dormevio.android.corrlinks.shortMessaging

import androidx.compose.ui.graphics.Color

fun formatCategoryBackgroundColor(text: String): Color {

    //derive a stable rgb value from the text's hashcode
    val rgbValue = text.hashCode() and 0xEEEEEE
    val formattedRgb = String.format("#ff%06X", rgbValue) // ff = 100% opaque
    return Color(android.graphics.Color.parseColor(formattedRgb))
}
