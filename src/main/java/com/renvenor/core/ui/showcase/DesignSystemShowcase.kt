/*
 * Renders one scrollable catalog of the design system: color tokens with their hex values, the
 * type scale, spacing, shapes and a live sample of each Renvenor component, with every value read
 * from MaterialTheme as it composes. DesignSystemShowcase stacks ten private section composables
 * in a fixed order. Each one wraps its content in the local Section helper, which puts a header
 * above a column spaced by spacing.md. Data-driven sections build label-to-value lists and loop
 * them into small helpers (SwatchGrid, SpacingBar, ShapeSwatch). Interactive sections hold their
 * own remembered state, so toggles last only while the showcase stays in composition.
 */
package com.renvenor.core.ui.showcase

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Settings
import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renvenor.core.ui.component.RenvenorBadge
import com.renvenor.core.ui.component.RenvenorButton
import com.renvenor.core.ui.component.RenvenorButtonVariant
import com.renvenor.core.ui.component.RenvenorCard
import com.renvenor.core.ui.component.RenvenorCheckbox
import com.renvenor.core.ui.component.RenvenorChip
import com.renvenor.core.ui.component.RenvenorDivider
import com.renvenor.core.ui.component.RenvenorEmptyState
import com.renvenor.core.ui.component.RenvenorErrorState
import com.renvenor.core.ui.component.RenvenorExpander
import com.renvenor.core.ui.component.RenvenorFab
import com.renvenor.core.ui.component.RenvenorIconButton
import com.renvenor.core.ui.component.RenvenorLoadingIndicator
import com.renvenor.core.ui.component.RenvenorPanel
import com.renvenor.core.ui.component.RenvenorProgress
import com.renvenor.core.ui.component.RenvenorRadioButton
import com.renvenor.core.ui.component.RenvenorSearchField
import com.renvenor.core.ui.component.RenvenorSectionHeader
import com.renvenor.core.ui.component.RenvenorSettingsGroup
import com.renvenor.core.ui.component.RenvenorSettingsItem
import com.renvenor.core.ui.component.RenvenorStatus
import com.renvenor.core.ui.component.RenvenorStatusIndicator
import com.renvenor.core.ui.component.RenvenorSwitch
import com.renvenor.core.ui.component.RenvenorTag
import com.renvenor.core.ui.component.RenvenorTextField
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors
import com.renvenor.core.ui.theme.spacing

/**
 * The design system's visual reference: every semantic token and reusable
 * component rendered on one surface, with values taken from the active theme.
 *
 * Intended to be hosted inside [com.renvenor.core.ui.theme.RenvenorTheme].
 */
@Composable
fun DesignSystemShowcase(modifier: Modifier = Modifier) {
    // Read once from the active theme, so both the outer padding and the gap between sections
    // change when the theme's spacing changes.
    val spacing = MaterialTheme.spacing
    // verticalScroll comes before padding, so the screen padding sits inside the scrolled content
    // and moves with it rather than staying fixed at the viewport edges.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(spacing.screenPadding),
        verticalArrangement = Arrangement.spacedBy(spacing.sectionSpacing),
    ) {
        // Sections render top to bottom in exactly this call order, with sectionSpacing between
        // neighbours and none before the first or after the last.
        ColorPaletteSection()
        TypographySection()
        SpacingSection()
        ShapesSection()
        ButtonsSection()
        SurfacesSection()
        StatusSection()
        InputsSection()
        SelectionSection()
        StatesSection()
    }
}

// --- Section groups ----------------------------------------------------------
// Each group is its own private @Composable; data-driven rows are looped within
// the group.

@Composable
private fun ColorPaletteSection() {
    // The palette draws from two sources, the custom renvenorColors tokens and the Material3
    // colorScheme, so the rows can be compared side by side.
    val colors = MaterialTheme.renvenorColors
    val scheme = MaterialTheme.colorScheme

    Section("Color palette — semantic tokens") {
        // Each pair becomes one row of swatch, name and hex, in list order; adding a token here is
        // enough to show it.
        SwatchGrid(
            listOf(
                "background" to colors.background,
                "surface" to colors.surface,
                "surfaceElevated" to colors.surfaceElevated,
                "surfaceActive" to colors.surfaceActive,
                "borderSubtle" to colors.borderSubtle,
                "borderStrong" to colors.borderStrong,
                "primary" to colors.primary,
                "onPrimary" to colors.onPrimary,
                "primaryBright" to colors.primaryBright,
                "textPrimary" to colors.textPrimary,
                "textSecondary" to colors.textSecondary,
                "textMuted" to colors.textMuted,
                "success" to colors.success,
                "warning" to colors.warning,
                "error" to colors.error,
                // Two representative Material3 mappings.
                "scheme.primary" to scheme.primary,
                "scheme.surfaceContainerHigh" to scheme.surfaceContainerHigh,
                "scheme.outlineVariant" to scheme.outlineVariant,
            ),
        )
    }
}

/**
 * Shows each of the fifteen Material3 text styles as a small caption with its name, followed by
 * one sample sentence set in that style.
 */
@Composable
private fun TypographySection() {
    // Typography and onSurface are captured outside the loop, so every row reads the same theme
    // values.
    val type = MaterialTheme.typography
    val onSurface = MaterialTheme.colorScheme.onSurface
    Section("Typography hierarchy") {
        val levels = listOf(
            "DisplayLarge" to type.displayLarge,
            "DisplayMedium" to type.displayMedium,
            "DisplaySmall" to type.displaySmall,
            "HeadlineLarge" to type.headlineLarge,
            "HeadlineMedium" to type.headlineMedium,
            "HeadlineSmall" to type.headlineSmall,
            "TitleLarge" to type.titleLarge,
            "TitleMedium" to type.titleMedium,
            "TitleSmall" to type.titleSmall,
            "BodyLarge" to type.bodyLarge,
            "BodyMedium" to type.bodyMedium,
            "BodySmall" to type.bodySmall,
            "LabelLarge" to type.labelLarge,
            "LabelMedium" to type.labelMedium,
            "LabelSmall" to type.labelSmall,
        )
        // Each pair is destructured into its display name and TextStyle; the list order sets the
        // top-to-bottom order.
        levels.forEach { (name, style) ->
            Column {
                // The caption always uses labelSmall in textMuted, so it stays the same size
                // whatever level sits below it.
                Text(name, color = MaterialTheme.renvenorColors.textMuted, style = MaterialTheme.typography.labelSmall)
                // Render every sample in the same color, with an explicit weight
                // so it doesn't depend on each style carrying one.
                Text(
                    "Renvenor — clean, readable type",
                    style = style.copy(color = onSurface, fontWeight = style.fontWeight ?: FontWeight.Normal),
                )
            }
        }
    }
}

/**
 * Draws the numeric spacing tokens as bars, then prints the named layout roles as one line of
 * text.
 */
@Composable
private fun SpacingSection() {
    val spacing = MaterialTheme.spacing
    Section("Spacing scale") {
        // The label strings are fixed text, while the bar lengths come from the theme, so a label
        // such as "md=12" keeps saying 12 even if the theme's md changes.
        val scale = listOf(
            "xxs=2" to spacing.xxs,
            "xs=4" to spacing.xs,
            "sm=8" to spacing.sm,
            "md=12" to spacing.md,
            "lg=16" to spacing.lg,
            "xl=24" to spacing.xl,
            "xxl=32" to spacing.xxl,
            "xxxl=48" to spacing.xxxl,
        )
        // Each entry draws one bar whose length is the token's own Dp value.
        scale.forEach { (name, dp) -> SpacingBar(name, dp) }

        // The named roles, shown as documented values (no bars).
        Spacer(Modifier.height(spacing.sm))
        // Dp.value is a Float and toInt() truncates it, so a role of 12.5dp would print as 12 and
        // one of 0.9dp as 0.
        Text(
            "screenPadding=${spacing.screenPadding.value.toInt()} · " +
                "cardPadding=${spacing.cardPadding.value.toInt()} · " +
                "elementSpacing=${spacing.elementSpacing.value.toInt()} · " +
                "sectionSpacing=${spacing.sectionSpacing.value.toInt()} · " +
                "listSpacing=${spacing.listSpacing.value.toInt()} · " +
                "navigationSpacing=${spacing.navigationSpacing.value.toInt()}",
            color = MaterialTheme.renvenorColors.textSecondary,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Draws one labelled bar; the fixed 72dp label column makes every bar start at the same x, so
 * their lengths can be compared directly.
 */
@Composable
private fun SpacingBar(label: String, width: Dp) {
    val colors = MaterialTheme.renvenorColors
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            label,
            modifier = Modifier.width(72.dp),
            color = colors.textSecondary,
            style = MaterialTheme.typography.labelSmall,
        )
        // coerceAtLeast(2.dp) keeps very small tokens visible: 0.dp or 1.dp is drawn 2dp wide,
        // while 16.dp is drawn unchanged.
        Box(
            modifier = Modifier
                .width(width.coerceAtLeast(2.dp))
                .height(12.dp)
                .background(colors.primary),
        )
    }
}

/**
 * Lays the five Material shape sizes out in one horizontal Row spaced by spacing.md, one swatch
 * each.
 */
@Composable
private fun ShapesSection() {
    val shapes = MaterialTheme.shapes
    Section("Shape scale") {
        Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.md)) {
            // Each label has the form "name radius · use"; ShapeSwatch shows only the part before
            // " ·".
            listOf(
                "extraSmall 4 · small controls" to shapes.extraSmall,
                "small 8 · buttons" to shapes.small,
                "medium 12 · cards" to shapes.medium,
                "large 16 · dialogs" to shapes.large,
                "extraLarge 24 · large containers" to shapes.extraLarge,
            ).forEach { (name, shape) -> ShapeSwatch(name, shape) }
        }
    }
}

@Composable
private fun ShapeSwatch(label: String, shape: Shape) {
    val colors = MaterialTheme.renvenorColors
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // clip comes before background, so the fill stays inside the shape's corners, and the
        // border takes the same shape so its outline follows those corners.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(shape)
                .background(colors.surfaceElevated)
                .border(1.dp, colors.borderStrong, shape),
        )
        Spacer(Modifier.height(MaterialTheme.spacing.xs))
        // substringBefore cuts at the first " ·", so "small 8 · buttons" shows as "small 8"; a
        // label without that separator is shown whole.
        Text(label.substringBefore(" ·"), color = colors.textSecondary, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Each call changes one parameter to show one variant: with an icon, loading, disabled, Secondary,
 * two icon buttons, and a FAB with and without a label. All click handlers are empty.
 */
@Composable
private fun ButtonsSection() {
    Section("Buttons & variants") {
        // The icon's contentDescription is null because the "Primary" text beside it already
        // labels the button.
        RenvenorButton(onClick = { }) { Icon(Icons.Filled.Add, contentDescription = null); Text("Primary") }
        RenvenorButton(onClick = { }, loading = true) { Text("Loading") }
        RenvenorButton(onClick = { }, enabled = false) { Text("Disabled") }
        RenvenorButton(onClick = { }, variant = RenvenorButtonVariant.Secondary) { Text("Secondary") }
        RenvenorIconButton(
            imageVector = Icons.Filled.Edit,
            contentDescription = "Edit",
            onClick = { },
        )
        RenvenorIconButton(
            imageVector = Icons.Filled.Delete,
            contentDescription = "Delete",
            onClick = { },
        )
        // Icon-only FAB, so its contentDescription is the only label it carries.
        RenvenorFab(onClick = { }, icon = Icons.Filled.Add, contentDescription = "Create")
        // The same FAB with a label set, for comparison with the icon-only one above.
        RenvenorFab(
            onClick = { },
            icon = Icons.Filled.Add,
            contentDescription = "Create",
            label = "New",
        )
    }
}

/**
 * Shows the container components: a clickable card, an elevated card, a panel with an actions
 * slot, a divider, a settings group and an expander.
 */
@Composable
private fun SurfacesSection() {
    Section("Cards / surfaces") {
        // The click behaviour comes from a clickable modifier passed in from outside, with an
        // empty handler.
        RenvenorCard(modifier = Modifier.clickable { }) {
            Text("Tappable card", style = MaterialTheme.typography.bodyMedium)
            Text(
                "Bento-style surface with press feedback and a focus ring.",
                color = MaterialTheme.renvenorColors.textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The only difference from the card above is elevated = true, so the two can be compared
        // directly.
        RenvenorCard(elevated = true) {
            Text("Selected card", style = MaterialTheme.typography.bodyMedium)
            Text(
                "Primary-tinted container for the active selection.",
                color = MaterialTheme.renvenorColors.textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The actions slot is given an Outlined button, so the panel header shows its title and an
        // action together.
        RenvenorPanel(
            title = "Panel",
            actions = { RenvenorButton(onClick = { }, variant = RenvenorButtonVariant.Outlined) { Text("Action") } },
        ) {
            Text(
                "Header (title + optional actions) over padded content.",
                color = MaterialTheme.renvenorColors.textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        RenvenorDivider()
        // The first row sets a subtitle, onClick and a leading icon, while the second passes only
        // a title and so renders with the item's defaults.
        RenvenorSettingsGroup(title = "Settings group") {
            RenvenorSettingsItem(
                title = "Setting row",
                subtitle = "Optional supporting text",
                onClick = { },
                leadingIcon = Icons.Filled.Settings,
            )
            RenvenorSettingsItem(title = "No chevron row")
        }
        // initialExpanded = true, so the expanded content is visible on first render and needs no
        // tap.
        RenvenorExpander(
            summary = "Expander",
            initialExpanded = true,
            expanded = {
                Text(
                    "Shown only when expanded — animated reveal.",
                    color = MaterialTheme.renvenorColors.textMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
            },
        )
    }
}

@Composable
private fun StatusSection() {
    // Five status values are shown as indicators, then badges, chips, tags and both forms of
    // progress bar.
    Section("Status indicators & chips") {
        Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm)) {
            RenvenorStatusIndicator(RenvenorStatus.Success)
            RenvenorStatusIndicator(RenvenorStatus.Warning)
            RenvenorStatusIndicator(RenvenorStatus.Error)
            RenvenorStatusIndicator(RenvenorStatus.Neutral)
            RenvenorStatusIndicator(RenvenorStatus.Info)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.sm)) {
            RenvenorBadge("Status", status = RenvenorStatus.Success)
            // The second badge passes a count instead of a status.
            RenvenorBadge("Count", count = 7)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.xs)) {
            RenvenorChip("Filter", selected = true, leadingIcon = Icons.Filled.FilterList)
            // Two chips, one selected and one not, so both states appear next to each other.
            RenvenorChip("ZH", selected = false, leadingIcon = Icons.Filled.Language)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.xs)) {
            RenvenorTag("Suggested")
            // Tags in the default and filled forms, side by side.
            RenvenorTag("Recently used", filled = true)
        }
        // A value of 0.6f draws a determinate bar at 60 percent; null on the next line selects the
        // indeterminate form.
        RenvenorProgress(value = 0.6f, label = "Determinate progress")
        RenvenorProgress(value = null, label = "Indeterminate progress")
    }
}

/**
 * Only the first field and the search field are tied to remembered state; the other two have fixed
 * values and empty onValueChange, so typing into them never changes what they show.
 */
@Composable
private fun InputsSection() {
    var text by remember { mutableStateOf("") }
    // The query starts as "agents", so the search field first renders with text already in it.
    var query by remember { mutableStateOf("agents") }
    Section("Inputs") {
        RenvenorTextField(
            value = text,
            onValueChange = { text = it },
            label = "Label",
            placeholder = "Type something",
            supportingText = "Supporting text",
            modifier = Modifier.fillMaxWidth(),
        )
        // An invalid value shows its supporting text as an error.
        RenvenorTextField(
            value = "Invalid value",
            onValueChange = { },
            label = "Name",
            isError = true,
            supportingText = "Name is required",
            modifier = Modifier.fillMaxWidth(),
        )
        // The disabled field sets enabled = false and no supporting text.
        RenvenorTextField(
            value = "Disabled",
            onValueChange = { },
            label = "Disabled",
            enabled = false,
            modifier = Modifier.fillMaxWidth(),
        )
        RenvenorSearchField(
            query = query,
            onQueryChange = { query = it },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Each control holds its own remembered state, so taps toggle it live in the showcase.
 */
@Composable
private fun SelectionSection() {
    var checked by remember { mutableStateOf(true) }
    var switchOn by remember { mutableStateOf(true) }
    // One Int index is shared by both radio buttons; each is selected only when the index equals
    // its own 0 or 1, so picking one clears the other.
    var selected by remember { mutableIntStateOf(0) }
    Section("Selection controls") {
        Row(verticalAlignment = Alignment.CenterVertically) {
            RenvenorCheckbox(checked = checked, onCheckedChange = { checked = it })
            Text("Checkbox", style = MaterialTheme.typography.bodyMedium)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            RenvenorSwitch(checked = switchOn, onCheckedChange = { switchOn = it })
            Text("Switch", style = MaterialTheme.typography.bodyMedium)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            RenvenorRadioButton(
                selected = selected == 0,
                onClick = { selected = 0 },
            )
            Text("Radio A", style = MaterialTheme.typography.bodyMedium)
            RenvenorRadioButton(
                selected = selected == 1,
                onClick = { selected = 1 },
            )
            Text("Radio B", style = MaterialTheme.typography.bodyMedium)
        }
        // With onCheckedChange = null and enabled = false, this checkbox is a static disabled
        // sample whose checked value can never change.
        RenvenorCheckbox(checked = true, onCheckedChange = null, enabled = false)
    }
}

/**
 * Shows the loading, empty and error states; the empty-state action and the retry callback are
 * empty lambdas.
 */
@Composable
private fun StatesSection() {
    Section("Loading / empty / error") {
        RenvenorLoadingIndicator(label = "Loading…")
        RenvenorEmptyState(
            title = "No agents yet",
            icon = Icons.Filled.Folder,
            message = "Create or sync an agent to get started.",
            actionLabel = "Create agent",
            onActionClick = { },
        )
        RenvenorErrorState(
            title = "Something went wrong",
            message = "We couldn't reach the server.",
            onRetry = { },
        )
    }
}

// --- Local helpers -----------------------------------------------------------

@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    // Shared wrapper for every section: a header, then the caller's content in a column with
    // spacing.md between its direct children.
    Column(verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.md)) {
        RenvenorSectionHeader(title)
        content()
    }
}

/**
 * Draws one row per color entry, in the order given: a 24dp swatch with a subtle border, the name,
 * then its hex.
 */
@Composable
private fun SwatchGrid(entries: List<Pair<String, Color>>) {
    val colors = MaterialTheme.renvenorColors
    Column(verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.xs)) {
        entries.forEach { (name, color) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clip(MaterialTheme.shapes.extraSmall)
                        .background(color)
                        .border(1.dp, colors.borderSubtle, MaterialTheme.shapes.extraSmall),
                )
                Spacer(Modifier.width(MaterialTheme.spacing.sm))
                // weight(1f) lets the name take the leftover width, which pushes the hex text to
                // the row's end.
                Text(name, modifier = Modifier.weight(1f), color = colors.textPrimary, style = MaterialTheme.typography.bodySmall)
                // hex() keeps only the low 24 bits of the ARGB int, so opaque 0xFF336699 prints as
                // "#336699", and a half-transparent color prints the same as its opaque form.
                Text(color.hex(), color = colors.textMuted, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/** RGB hex of the color, alpha dropped. */
private fun Color.hex(): String =
    "#%06X".format(0xFFFFFF and toArgb())

// --- Previews ----------------------------------------------------------------

@Preview(name = "Design System Showcase", showBackground = true, widthDp = 380)
@Composable
private fun DesignSystemShowcasePreview() {
    // No darkTheme argument is passed, so this preview uses whatever RenvenorTheme defaults to.
    // The preview below forces light.
    RenvenorTheme {
        // The showcase reads every value through MaterialTheme, so it is wrapped in RenvenorTheme
        // here.
        DesignSystemShowcase()
    }
}

/**
 * Light-theme readiness preview — checks that the system renders with the
 * light theme.
 */
@Preview(name = "Design System Showcase — Light", showBackground = true, widthDp = 380)
@Composable
private fun DesignSystemShowcaseLightReadinessPreview() {
    // darkTheme = false forces the light palette, whatever RenvenorTheme would pick by default.
    RenvenorTheme(darkTheme = false) {
        DesignSystemShowcase()
    }
}
