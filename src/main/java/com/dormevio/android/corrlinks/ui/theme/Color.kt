/*
 * Holds the fixed light and dark palette colors that Theme.kt feeds into the lightColors and
 * darkColors builders, with each light role paired with a dark value of the same name.
 */
package com.dormevio.android.corrlinks.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each value is a packed ARGB long whose leading 0xFF alpha byte makes it fully opaque.
 */
val md_theme_light_primary = Color(0xFF003062)
val md_theme_light_onPrimary = Color(0xFFFFFFFF)
val md_theme_light_secondary = Color(0xFF004881)
val md_theme_light_onSecondary = Color(0xFFFFFFFF)
val md_theme_light_error = Color(0xFFBA1A1A)
val md_theme_light_onError = Color(0xFFFFFFFF)
val md_theme_light_background = Color(0xFFFDFBFF)
val md_theme_light_onBackground = Color(0xFF1A1B1E)
val md_theme_light_surface = Color(0xFFFDFBFF)
val md_theme_light_onSurface = Color(0xFF1A1B1E)

/**
 * AppTheme uses these through DarkColors; error is identical to the light value while onError
 * differs.
 */
val md_theme_dark_primary = Color(0xFF275EA7)
val md_theme_dark_onPrimary = Color(0xFF003062)
val md_theme_dark_secondary = Color(0xFF1560A5)
val md_theme_dark_onSecondary = Color(0xFF00315C)
val md_theme_dark_error = Color(0xFFBA1A1A)
val md_theme_dark_onError = Color(0xFF690005)
val md_theme_dark_background = Color(0xFF1A1B1E)
val md_theme_dark_onBackground = Color(0xFFE3E2E6)
val md_theme_dark_surface = Color(0xFF1A1B1E)
val md_theme_dark_onSurface = Color(0xFFE3E2E6)
