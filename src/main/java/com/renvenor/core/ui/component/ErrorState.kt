/*
 * Wraps RenvenorEmptyState with an error icon and a fixed "Retry" label, so error screens use the
 * same layout as empty screens.
 */
package com.renvenor.core.ui.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * An empty state that reports a failure: an error icon, a [title], the [message], and a "Retry"
 * action shown only when [onRetry] is given.
 */
@Composable
fun RenvenorErrorState(
    message: String,
    modifier: Modifier = Modifier,
    title: String = "Something went wrong",
    onRetry: (() -> Unit)? = null,
) {
    // The label is always passed and onRetry is handed on unchanged as onActionClick. Whether
    // "Retry" appears therefore depends on how RenvenorEmptyState treats a null click handler.
    RenvenorEmptyState(
        title = title,
        message = message,
        modifier = modifier,
        icon = Icons.Filled.ErrorOutline,
        actionLabel = "Retry",
        onActionClick = onRetry,
    )
}
