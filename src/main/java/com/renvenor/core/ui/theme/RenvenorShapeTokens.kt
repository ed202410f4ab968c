package com.renvenor.core.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape

/**
 * Getters read RenvenorShapes on every access, so tokens follow any change there.
 */
object RenvenorShapeTokens {
  val smallControl: CornerBasedShape get() = RenvenorShapes.extraSmall
  val button: CornerBasedShape get() = RenvenorShapes.small
  val card: CornerBasedShape get() = RenvenorShapes.medium
  val dialog: CornerBasedShape get() = RenvenorShapes.large
  val largeContainer: CornerBasedShape get() = RenvenorShapes.extraLarge
}
