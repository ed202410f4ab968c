package com.renvenor.core.ui.component

/**
 * Visual variants for buttons.
 *
 * - [Primary]: brand-filled button.
 * - [Secondary]: surfaced tonal button.
 * - [Outlined]: bordered, no fill.
 */
enum class RenvenorButtonVariant {
    /**
     * Declaration order sets ordinals; reordering changes ordinal values and compareTo results.
     */
    Primary,
    Secondary,
    Outlined,
}
