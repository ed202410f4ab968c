/*
 * Holds spacing sizes in dp: a general xxs to xxxl scale plus named layout gaps. The named gaps
 * are separate literals, so editing lg leaves screenPadding unchanged.
 */
package com.renvenor.core.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class RenvenorSpacing(
  val xxs: Dp = 2.dp,
  val xs: Dp = 4.dp,
  val sm: Dp = 8.dp,
  val md: Dp = 12.dp,
  val lg: Dp = 16.dp,
  val xl: Dp = 24.dp,
  val xxl: Dp = 32.dp,
  val xxxl: Dp = 48.dp,
  val screenPadding: Dp = 16.dp,
  val cardPadding: Dp = 16.dp,
  val elementSpacing: Dp = 8.dp,
  val sectionSpacing: Dp = 24.dp,
  val listSpacing: Dp = 8.dp,
  val navigationSpacing: Dp = 8.dp,
) {
  companion object {
    /**
     * Shared instance with all defaults; copy() makes variants without altering it.
     */
    val Default = RenvenorSpacing()
  }
}
