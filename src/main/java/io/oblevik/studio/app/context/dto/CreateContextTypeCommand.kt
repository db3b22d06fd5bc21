/*
 * Carries what is needed to create one context type under a profile: the type's name, optional
 * description and optional GMO table, plus a list of attribute definitions.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.domain.context.GmoPersistenceTriggerType

data class CreateContextTypeCommand(
    val contextType: ContextType,
    val profileCode: String,
) {

    data class ContextType(
        val name: String,
        val description: String?,
        val gmoTableName: String?,
        val attributes: List<ContextTypeAttribute>
    )

    /**
     * Each attribute pairs a persistence trigger with an optional GMO column name.
     */
    data class ContextTypeAttribute(
        val name: String,
        val description: String?,
        val type: String,
        val multiValue: Boolean,
        val gmoPersistenceTriggerType: GmoPersistenceTriggerType,
        val gmoColumnName: String?,
    )
}
