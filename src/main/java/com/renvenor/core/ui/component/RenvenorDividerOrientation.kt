package com.renvenor.core.ui.component

/**
 * Direction of a divider's rule.
 */
enum class RenvenorDividerOrientation {
    /**
     * Adding an entry breaks exhaustive when expressions over this enum.
     */
    Horizontal,
    Vertical,
}
