/*
 * Classifies a selection change: equal ids, including null to null, give NO_CHANGE, and a change
 * becomes SWITCH only while a connection is active.
 */
package com.renvenor.feature.agents.ui

fun decideSelectionChange(
    previousSelectedId: String?,
    newSelectedId: String?,
    connectionActive: Boolean,
): SelectionOutcome = when {
    newSelectedId == previousSelectedId -> SelectionOutcome.NO_CHANGE
    !connectionActive -> SelectionOutcome.SELECT_ONLY
    else -> SelectionOutcome.SWITCH
}
