package com.renvenor.core.ui.component

/**
 * Status categories for state-indicating UI.
 *
 * [Neutral] is the no-emphasis case.
 */
enum class RenvenorStatus {
    /**
     * Reordering entries changes each ordinal and the order returned by entries.
     */
    Success,
    Warning,
    Error,
    Info,
    Neutral,
}
