/*
 * Turns RenvenorTextField into a single-line search box: the query and every edit, including
 * clearing, flow through the caller's onQueryChange, and the field keeps no text state of its own.
 * A trailing close button appears only when the query is non-empty and the field is enabled;
 * pressing it reports an empty string. Two previews render the field on dark and light
 * backgrounds.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.renvenor.core.ui.theme.RenvenorTheme
import com.renvenor.core.ui.theme.renvenorColors

/**
 * Single-line search input built on RenvenorTextField, with a muted search icon in front. The
 * caller owns the query text.
 */
@Composable
fun RenvenorSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    placeholder: String = "Search",
    clearContentDescription: String = "Clear search",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // Reading the colours here ties the icon tint to whichever RenvenorTheme encloses the field.
    val colors = MaterialTheme.renvenorColors
    RenvenorTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier,
        enabled = enabled,
        placeholder = placeholder,
        leadingIcon = {
            Icon(Icons.Filled.Search, contentDescription = null, tint = colors.textMuted)
        },
        // The clear button is only shown while there is text to clear.
        trailingIcon = if (query.isNotEmpty() && enabled) {
            {
                // The button hides only after the caller stores the empty query and the field
                // recomposes; if the caller ignores the change, the text and the button both stay.
                RenvenorIconButton(
                    onClick = { onQueryChange("") },
                    imageVector = Icons.Filled.Close,
                    contentDescription = clearContentDescription,
                )
            }
        } else {
            // A disabled field gets no trailing icon even when it holds text. For example, query
            // "abc" with enabled = false shows no clear button.
            null
        },
        singleLine = true,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

/**
 * Both previews pass query "", so they never show the clear button.
 */
@Preview(name = "Search field", showBackground = true, backgroundColor = 0xFF0E1116)
@Preview(name = "Search field - light", showBackground = true, backgroundColor = 0xFFF4F6F8)
@Composable
private fun RenvenorSearchFieldPreview() {
    RenvenorTheme {
        // The theme's background colour sits behind the field, so each preview shows it against
        // the surface it would normally appear on.
        Box(modifier = Modifier.background(MaterialTheme.renvenorColors.background).padding(24.dp)) {
            RenvenorSearchField(query = "", onQueryChange = {})
        }
    }
}
