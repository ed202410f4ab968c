/*
 * Supplies the content blocks of a design system showcase: the button rows, the cards and
 * surfaces, the status indicators and chips, and the loading, empty and error states. It also
 * holds two lambdas that each draw the whole DesignSystemShowcase. Label and body lambdas go into
 * the content slots of RenvenorButton and RenvenorCard. The section lambdas emit several
 * components one after another with no container of their own, so the caller's layout decides how
 * they are arranged.
 */
package com.renvenor.core.ui.showcase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.renvenor.core.ui.component.RenvenorButton
import com.renvenor.core.ui.component.RenvenorButtonVariant
import com.renvenor.core.ui.component.RenvenorCard
import com.renvenor.core.ui.component.RenvenorDivider
import com.renvenor.core.ui.component.RenvenorEmptyState
import com.renvenor.core.ui.component.RenvenorErrorState
import com.renvenor.core.ui.component.RenvenorLoadingIndicator
import com.renvenor.core.ui.component.RenvenorStatus
import com.renvenor.core.ui.component.RenvenorStatusChip
import com.renvenor.core.ui.component.RenvenorStatusIndicator
import com.renvenor.core.ui.component.RenvenorSurface
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing

/**
 * Holds content lambdas that capture no state, so one instance of each is shared by every place
 * that uses it.
 */
internal object DesignSystemShowcaseSamples {
  // Button labels

  internal val primaryLabel: @Composable RowScope.() -> Unit = {
    Text("Primary")
  }

  /**
   * Each label is a separate stored lambda, so each button's content slot gets the same instance
   * on every composition.
   */
  internal val secondaryLabel: @Composable RowScope.() -> Unit = {
    Text("Secondary")
  }

  internal val outlinedLabel: @Composable RowScope.() -> Unit = {
    Text("Outlined")
  }

  /**
   * The text stays "Loading" while the button is loading. How the text sits beside any progress
   * display is decided by RenvenorButton.
   */
  internal val loadingLabel: @Composable RowScope.() -> Unit = {
    Text("Loading")
  }

  /**
   * Used only by the default-variant disabled button; the outlined disabled button takes the
   * lambda below.
   */
  internal val disabledLabel: @Composable RowScope.() -> Unit = {
    Text("Disabled")
  }

  /**
   * Same text as the lambda above but a separate instance. Each disabled button owns its own, so
   * editing one label leaves the other unchanged.
   */
  internal val disabledOutlinedLabel: @Composable RowScope.() -> Unit = {
    Text("Disabled")
  }

  // Button variants and states
  internal val buttonVariantsAndStates: @Composable () -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm)) {
      // The first row has one enabled button per variant, spaced sm apart, each with a no-op
      // click.
      RenvenorButton(onClick = {}, variant = RenvenorButtonVariant.Primary, content = primaryLabel)
      RenvenorButton(onClick = {}, variant = RenvenorButtonVariant.Secondary, content = secondaryLabel)
      RenvenorButton(onClick = {}, variant = RenvenorButtonVariant.Outlined, content = outlinedLabel)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm)) {
      // No variant is passed, so this and the next button show loading and disabled on the
      // component's default variant.
      RenvenorButton(onClick = {}, loading = true, content = loadingLabel)
      // Default variant with enabled = false. Together with the outlined button below, it shows
      // the disabled look on two variants.
      RenvenorButton(onClick = {}, enabled = false, content = disabledLabel)
      // Pairs disabled with Outlined to show the disabled look on a second variant.
      RenvenorButton(
        onClick = {},
        enabled = false,
        variant = RenvenorButtonVariant.Outlined,
        content = disabledOutlinedLabel,
      )
    }
  }

  /**
   * ColumnScope receiver, because these are the content slots of RenvenorCard.
   */
  internal val surfaceCardBody: @Composable ColumnScope.() -> Unit = {
    Text(text = "Surface card",
      style = MaterialTheme.typography.titleMedium)

    Text(text = "Layered charcoal, subtle border.",
      style = MaterialTheme.typography.bodyMedium,
      color = MaterialTheme.renvenorColors.textSecondary)
  }

  /**
   * Same layout as the card body above. The elevated look comes from elevated = true on
   * RenvenorCard, not from this content.
   */
  internal val elevatedCardBody: @Composable ColumnScope.() -> Unit = {
    Text(text = "Elevated card",
      style = MaterialTheme.typography.titleMedium)

    Text(text = "surfaceElevated for subtle layering.",
      style = MaterialTheme.typography.bodyMedium,
      color = MaterialTheme.renvenorColors.textSecondary)
  }

  /**
   * No ColumnScope receiver, because RenvenorSurface's content is a plain composable. The text
   * carries cardPadding itself, so it is inset from the surface edge.
   */
  internal val plainSurfaceBody: @Composable () -> Unit = {
    Text(text = "Plain surface",
      modifier = Modifier.padding(MaterialTheme.spacing.cardPadding),
      style = MaterialTheme.typography.bodyMedium)
  }

  // Cards and surfaces
  internal val cardsAndSurfaces: @Composable () -> Unit = {
    RenvenorCard(modifier = Modifier.fillMaxWidth(), content = surfaceCardBody)
    RenvenorCard(modifier = Modifier.fillMaxWidth(), elevated = true, content = elevatedCardBody)
    RenvenorSurface(modifier = Modifier.fillMaxWidth(), content = plainSurfaceBody)
  }

  // Status indicators and chips
  internal val statusIndicatorsAndChips: @Composable () -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm)) {
      // Iterates every RenvenorStatus entry in declaration order, so a newly added status gets an
      // indicator here with no edit.
      RenvenorStatus.entries.forEach { RenvenorStatusIndicator(it) }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm)) {
      // The chips are listed by hand, unlike the indicators above: a newly added status needs its
      // own chip line here to appear.
      RenvenorStatusChip(RenvenorStatus.Success, "Connected")
      // Each chip's label is separate text from its status, so the wording shown does not come
      // from the status itself.
      RenvenorStatusChip(RenvenorStatus.Warning, "Degraded")
      RenvenorStatusChip(RenvenorStatus.Error, "Offline")
      RenvenorStatusChip(RenvenorStatus.Info, "Syncing")
      // The chips appear left to right in the order they are written here, Success first and
      // Neutral last.
      RenvenorStatusChip(RenvenorStatus.Neutral, "Idle")
    }
  }

  // Loading, empty and error states
  internal val loadingEmptyAndErrorStates: @Composable () -> Unit = {
    RenvenorLoadingIndicator(label = "Loading\u2026")
    RenvenorDivider()
    RenvenorEmptyState(
      "Nothing here yet",
      "No items to display.",
      actionLabel = "Refresh",
      onActionClick = {},
    )
    RenvenorDivider()
    RenvenorErrorState("Something went wrong.", onRetry = {})
  }

  /**
   * Identical to the lambda below; both render the whole showcase, as separate instances.
   */
  internal val showcase: @Composable () -> Unit = {
    DesignSystemShowcase()
  }

  /**
   * Same body as showcase. Nothing here sets a light appearance, so any light look must come from
   * the theme or the host that draws it.
   */
  internal val lightShowcase: @Composable () -> Unit = {
    DesignSystemShowcase()
  }
}
