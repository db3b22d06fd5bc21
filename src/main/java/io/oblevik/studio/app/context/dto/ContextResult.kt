/*
 * Read model for a context type: its metadata, its attributes as a nested type, and an
 * isUsedAsAttribute flag. Description, gmoTableName and gmoColumnName may be null.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.domain.context.GmoPersistenceTriggerType
import java.time.LocalDate

data class ContextResult(
        val name: String,
        val description: String?,
        val gmoTableName: String?,
        val root: Boolean,
        val lastUpdate: LocalDate,
        val attributes: List<ContextAttributeResult>,
        val isUsedAsAttribute: Boolean
) {
    data class ContextAttributeResult(
            val name: String,
            val description: String?,
            val type: String,
            val multiValue: Boolean,
            val gmoPersistenceTriggerType: GmoPersistenceTriggerType,
            val gmoColumnName: String?
    )
}
