/*
 * Wraps OutlinedTextField in the Renvenor shape and border colours, and turns the plain label,
 * placeholder and supporting strings into Text slots. Every other parameter is passed on
 * unchanged, so input handling and keyboard behaviour stay with the library.
 */
package com.renvenor.core.ui.component

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation
import com.renvenor.core.ui.theme.renvenorColors

/**
 * The Renvenor text field: an outlined Material 3 field on the theme tokens. [supportingText]
 * shows under the field, in the error colour while [isError].
 */
@Composable
fun RenvenorTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    supportingText: String? = null,
    isError: Boolean = false,
    enabled: Boolean = true,
    singleLine: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    val colors = MaterialTheme.renvenorColors
    // Each optional string becomes a slot only when it is non-null, so a null leaves the slot
    // empty instead of drawing blank text. Only the placeholder is tinted textMuted. The label and
    // supporting text take the field's state colours, which is how the supporting text turns red
    // when isError is set. Only the four border colours are overridden; the text and container
    // colours keep their OutlinedTextFieldDefaults values. The caller owns value: the field shows
    // only what is passed in, so onValueChange must store the new text for typing to appear.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        label = label?.let { text -> { Text(text) } },
        placeholder = placeholder?.let { text -> { Text(text, color = colors.textMuted) } },
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        supportingText = supportingText?.let { text -> { Text(text) } },
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        shape = MaterialTheme.shapes.small,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = colors.primary,
            unfocusedBorderColor = colors.borderStrong,
            disabledBorderColor = colors.borderSubtle,
            errorBorderColor = colors.error,
        ),
    )
}
