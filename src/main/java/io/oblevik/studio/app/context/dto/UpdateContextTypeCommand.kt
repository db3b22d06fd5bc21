/*
 * Carries an update request for one context type under a profile code, with nested immutable
 * records for the type's own fields and its list of attribute definitions.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.domain.context.GmoPersistenceTriggerType

data class UpdateContextTypeCommand(
    val contextType: ContextType,
    val profileCode: String,
) {
    data class ContextType(
        val name: String,
        val newName: String?,
        val description: String?,
        val gmoTableName: String?,
        val root: Boolean,
        val attributes: List<ContextTypeAttribute>
    )

    data class ContextTypeAttribute(
        val name: String,
        val description: String?,
        val type: String,
        val multiValue: Boolean,
        val gmoPersistenceTriggerType: GmoPersistenceTriggerType,
        val gmoColumnName: String?,
    )
}
