package com.renvenor.core.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Hex literals are ARGB; the leading FF makes every color fully opaque.
 */
object RenvenorPalette {
  // Dark/base layers
  val Background = Color(0xFF0D0D0D)
  /**
   * Dark layers lighten by 7 or 8 per channel: 0D, 15, 1C, 23.
   */
  val Surface = Color(0xFF151515)
  val SurfaceElevated = Color(0xFF1C1C1C)
  val SurfaceActive = Color(0xFF232323)
  val BorderSubtle = Color(0xFF262626)
  val BorderStrong = Color(0xFF303030)

  // Primary accents
  val Primary = Color(0xFF4F8CFF)
  val PrimaryBright = Color(0xFF6AA1FF)
  val PrimaryContainer = Color(0xFF16243C)
  /**
   * Text on Primary reuses the near-black Background, so editing Background changes it too.
   */
  val OnPrimary = Background
  val OnPrimaryContainer = Color(0xFFA9C4FF)

  // Text hierarchy
  val TextPrimary = Color(0xFFEDEDED)
  val TextSecondary = Color(0xFFA0A0A0)
  val TextMuted = Color(0xFF6B6B6B)

  // Status colors
  val Success = Color(0xFF22C55E)
  val Warning = Color(0xFFF59E0B)
  val Error = Color(0xFFEF4444)
  val SuccessContainer = Color(0xFF14352A)
  val WarningContainer = Color(0xFF3A2E12)
  val ErrorContainer = Color(0xFF3A1A1A)
  /**
   * Status foregrounds also point to Background rather than holding their own value.
   */
  val OnSuccess = Background
  val OnWarning = Background
  val OnError = Background
  val OnSuccessContainer = Color(0xFF4ADE80)
  val OnWarningContainer = Color(0xFFFBBF24)
  val OnErrorContainer = Color(0xFFF87171)

  // Semantic Material roles.
  val InverseSurface = TextPrimary
  val InverseOnSurface = Surface
  val InversePrimary = Primary

  // Light mode foundation.
  val LightBackground = Color(0xFFFAFAFA)
  val LightSurface = Color(0xFFFFFFFF)
  val LightSurfaceElevated = Color(0xFFF5F5F5)
  val LightSurfaceActive = Color(0xFFECECEC)
  val LightBorderSubtle = Color(0xFFE5E5E5)
  val LightBorderStrong = Color(0xFFD4D4D4)
  val LightPrimary = Color(0xFF2563EB)
  val LightPrimaryBright = Color(0xFF3B82F6)
  val LightPrimaryContainer = Color(0xFFDBEAFE)
  val LightOnPrimary = Color(0xFFFFFFFF)
  val LightOnPrimaryContainer = Color(0xFF1E40AF)
  val LightTextPrimary = Color(0xFF171717)
  val LightTextSecondary = Color(0xFF525252)
  val LightTextMuted = Color(0xFF737373)
  val LightSuccess = Color(0xFF16A34A)
  val LightWarning = Color(0xFFB45309)
  val LightError = Color(0xFFDC2626)
  val LightSuccessContainer = Color(0xFFDCFCE7)
  val LightWarningContainer = Color(0xFFFEF3C7)
  val LightErrorContainer = Color(0xFFFEE2E2)
  val LightOnSuccess = Color(0xFFFFFFFF)
  val LightOnWarning = Color(0xFFFFFFFF)
  val LightOnError = Color(0xFFFFFFFF)
  val LightOnSuccessContainer = Color(0xFF14532D)
  val LightOnWarningContainer = Color(0xFF78350F)
  val LightOnErrorContainer = Color(0xFF991B1B)
}
