package com.renvenor.core.ui.theme

import androidx.compose.foundation.shape.CornerBasedShape

/**
 * Getters read renvenorShapes on every access, so tokens follow any change there.
 */
object RenvenorShapeTokens {
  val smallControl: CornerBasedShape get() = renvenorShapes.extraSmall
  val button: CornerBasedShape get() = renvenorShapes.small
  val card: CornerBasedShape get() = renvenorShapes.medium
  val dialog: CornerBasedShape get() = renvenorShapes.large
  val largeContainer: CornerBasedShape get() = renvenorShapes.extraLarge
}
