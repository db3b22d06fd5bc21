/*
 * Turns a context-type creation request body into a CreateContextTypeCommand tagged with a profile
 * code. Because contextType and attributes carry @field:Valid, Bean Validation cascades into the
 * nested ContextType and ContextTypeAttribute classes. toCommand calls mapType, which copies the
 * type's fields and maps each attribute through mapAttribute. The mapping adds no checks of its
 * own.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.tableName.DatabaseReservedName
import io.oblevik.studio.app.context.dto.CreateContextTypeCommand
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class CreateContextTypeRequest(
    @field:Valid
    val contextType: ContextType,
) {

    /**
     * profileCode is not part of the validated body and is passed through unchanged as the
     * command's second argument.
     */
    fun toCommand(profileCode: String): CreateContextTypeCommand {
        return CreateContextTypeCommand(
            mapType(contextType),
            profileCode,
        )
    }

    /**
     * name must be one or more word characters or hyphens, so an empty string fails. A description
     * may not start with =, +, - or @, so "=SUM(A1)" is rejected while "" passes. Null description
     * and gmoTableName pass Pattern and Size.
     */
    data class ContextType(
        @field:Pattern(regexp = "[\\w-]+")
        @field:Size(max = TYPE_NAME_MAX_LENGTH)
        val name: String,
        @field:Size(max = TYPE_DESCRIPTION_MAX_LENGTH)
        @field:Pattern(regexp = "(?![=+\\-@])[\\p{L}\\p{N}\\p{P}\\p{S}\\p{Zs}]*")
        val description: String?,
        @field:Size(max = TYPE_GMO_TABLE_MAX_LENGTH)
        @field:DatabaseReservedName(maxTableNameLength = TYPE_GMO_TABLE_MAX_LENGTH)
        val gmoTableName: String?,
        @field:Valid
        val attributes: List<ContextTypeAttribute>,
    )

    /**
     * Only type is NotBlank. gmoColumnName is capped at 40 characters by both Size and the
     * reserved-name check. multiValue and gmoPersistenceTriggerType are unconstrained.
     */
    data class ContextTypeAttribute(
        @field:Pattern(regexp = "[\\w-]+")
        @field:Size(max = ATTR_NAME_MAX_LENGTH)
        val name: String,
        @field:Size(max = ATTR_DESCRIPTION_MAX_LENGTH)
        @field:Pattern(regexp = "(?![=+\\-@])[\\p{L}\\p{N}\\p{P}\\p{S}\\p{Zs}]*")
        val description: String?,
        @field:NotBlank
        @field:Size(max = ATTR_TYPE_MAX_LENGTH)
        @field:Pattern(regexp = "[\\w-]+")
        val type: String,
        val multiValue: Boolean,
        val gmoPersistenceTriggerType: GmoPersistenceTriggerType,
        @field:DatabaseReservedName(maxTableNameLength = ATTR_GMO_COLUMN_MAX_LENGTH)
        @field:Size(max = ATTR_GMO_COLUMN_MAX_LENGTH)
        val gmoColumnName: String?,
    )

    /**
     * Attributes keep their list order, and an empty list maps to an empty list.
     */
    private fun mapType(contextType: ContextType):
        CreateContextTypeCommand.ContextType =
        CreateContextTypeCommand.ContextType(
            contextType.name,
            contextType.description,
            contextType.gmoTableName,
            contextType.attributes.map { mapAttribute(it) },
        )

    /**
     * Arguments are positional, so their order must match the command constructor's parameters.
     */
    private fun mapAttribute(it: ContextTypeAttribute) =
        CreateContextTypeCommand.ContextTypeAttribute(
            it.name,
            it.description,
            it.type,
            it.multiValue,
            it.gmoPersistenceTriggerType,
            it.gmoColumnName,
        )
}
