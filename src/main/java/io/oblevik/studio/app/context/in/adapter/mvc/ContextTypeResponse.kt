/*
 * Converts a context type result into a response object for the MVC adapter. from copies the
 * type's fields and maps each attribute result into a nested attribute response.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.oblevik.studio.app.context.dto.ContextResult
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType
import java.time.LocalDate

data class ContextTypeResponse(
    val name: String,
    val description: String?,
    val gmoTableName: String?,
    val root: Boolean,
    val lastUpdate: LocalDate,
    val attributes: List<ContextAttributeResponse>,
    val isUsedAsAttribute: Boolean,
) {
    companion object {
        /**
         * Attributes keep their source order, and an empty attribute list yields an empty list.
         */
        fun from(contextResult: ContextResult): ContextTypeResponse {
            return ContextTypeResponse(
                contextResult.name,
                contextResult.description,
                contextResult.gmoTableName,
                contextResult.root,
                contextResult.lastUpdate,
                contextResult.attributes.map { it.mapAttribute() },
                contextResult.isUsedAsAttribute
            )
        }

        /**
         * Arguments are passed by position, so they must stay in the same order as the
         * ContextAttributeResponse constructor parameters.
         */
        private fun ContextResult.ContextAttributeResult.mapAttribute() = ContextAttributeResponse(
            this.name,
            this.description,
            this.type,
            this.multiValue,
            this.gmoPersistenceTriggerType,
            this.gmoColumnName,
        )
    }

    /**
     * Only description and gmoColumnName may be null.
     */
    data class ContextAttributeResponse(
        val name: String,
        val description: String?,
        val type: String,
        val multiValue: Boolean,
        val gmoPersistenceTriggerType: GmoPersistenceTriggerType,
        val gmoColumnName: String?,
    )
}
