/*
 * Defines fixed dark and light theme colors in one singleton, grouped into base surfaces and
 * borders, primary accents, text tiers, and status colors with matching containers. Dark "on"
 * colors for primary and status fills reuse background, and the inverse roles reuse textPrimary,
 * surface and primary, so editing those source values moves the aliases too. Every dark role
 * except the three inverse ones has a light-prefixed counterpart.
 */
package com.renvenor.core.ui.theme

import androidx.compose.ui.graphics.Color

object RenvenorPalette {
  // Dark/base layers
  val background = Color(0xFF0D0D0D)
  val surface = Color(0xFF151515)
  val surfaceElevated = Color(0xFF1C1C1C)
  val surfaceActive = Color(0xFF232323)
  val borderSubtle = Color(0xFF262626)
  val borderStrong = Color(0xFF303030)

  // Primary accents
  val primary = Color(0xFF4F8CFF)
  val primaryBright = Color(0xFF6AA1FF)
  val primaryContainer = Color(0xFF16243C)
  val onPrimary = background
  val onPrimaryContainer = Color(0xFFA9C4FF)

  // Text hierarchy
  val textPrimary = Color(0xFFEDEDED)
  val textSecondary = Color(0xFFA0A0A0)
  val textMuted = Color(0xFF6B6B6B)

  // Status colors
  val success = Color(0xFF22C55E)
  val warning = Color(0xFFF59E0B)
  val error = Color(0xFFEF4444)
  val successContainer = Color(0xFF14352A)
  val warningContainer = Color(0xFF3A2E12)
  val errorContainer = Color(0xFF3A1A1A)
  val onSuccess = background
  val onWarning = background
  val onError = background
  val onSuccessContainer = Color(0xFF4ADE80)
  val onWarningContainer = Color(0xFFFBBF24)
  val onErrorContainer = Color(0xFFF87171)

  // Semantic Material roles.
  val inverseSurface = textPrimary
  /**
   * Paired with inverseSurface, this swaps the usual roles: the fill takes the light text tone and
   * content on it takes the dark surface tone.
   */
  val inverseOnSurface = surface
  val inversePrimary = primary

  // Light mode foundation.
  val lightBackground = Color(0xFFFAFAFA)
  val lightSurface = Color(0xFFFFFFFF)
  val lightSurfaceElevated = Color(0xFFF5F5F5)
  val lightSurfaceActive = Color(0xFFECECEC)
  val lightBorderSubtle = Color(0xFFE5E5E5)
  val lightBorderStrong = Color(0xFFD4D4D4)
  val lightPrimary = Color(0xFF2563EB)
  val lightPrimaryBright = Color(0xFF3B82F6)
  val lightPrimaryContainer = Color(0xFFDBEAFE)
  val lightOnPrimary = Color(0xFFFFFFFF)
  val lightOnPrimaryContainer = Color(0xFF1E40AF)
  val lightTextPrimary = Color(0xFF171717)
  val lightTextSecondary = Color(0xFF525252)
  val lightTextMuted = Color(0xFF737373)
  val lightSuccess = Color(0xFF16A34A)
  val lightWarning = Color(0xFFB45309)
  val lightError = Color(0xFFDC2626)
  val lightSuccessContainer = Color(0xFFDCFCE7)
  val lightWarningContainer = Color(0xFFFEF3C7)
  val lightErrorContainer = Color(0xFFFEE2E2)
  /**
   * Light status "on" colors are literal white rather than aliases of lightBackground, so changing
   * the light background leaves them unchanged.
   */
  val lightOnSuccess = Color(0xFFFFFFFF)
  val lightOnWarning = Color(0xFFFFFFFF)
  val lightOnError = Color(0xFFFFFFFF)
  val lightOnSuccessContainer = Color(0xFF14532D)
  val lightOnWarningContainer = Color(0xFF78350F)
  val lightOnErrorContainer = Color(0xFF991B1B)
}
