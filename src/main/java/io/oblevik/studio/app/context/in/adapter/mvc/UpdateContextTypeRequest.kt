/*
 * Holds the body of a request to update a context type and checks it with Jakarta Bean Validation
 * annotations. It then turns it into an UpdateContextTypeCommand. @field:Valid on contextType and
 * on attributes makes validation reach the type and each attribute. toCommand checks nothing
 * itself: it builds the type through mapType, which maps each attribute through mapAttribute in
 * list order.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.common.validation.tableName.DatabaseReservedName
import io.oblevik.studio.app.context.dto.UpdateContextTypeCommand
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class UpdateContextTypeRequest(
    @field:Valid
    val contextType: ContextType
) {

    /**
     * The name argument comes from outside the body and is kept apart from contextType.name, so
     * the command gets both; profileCode is passed through unchanged.
     */
    fun toCommand(name: String, profileCode: String) = UpdateContextTypeCommand(
        mapType(name, contextType),
        profileCode
    )

    /**
     * Pattern matches the whole value. A description is accepted only if its first character is
     * not =, +, - or @ and it holds only letters, digits, punctuation, symbols and spaces. An
     * empty description passes, and a null one skips Pattern and Size.
     */
    data class ContextType(
        @field:Pattern(regexp = "[\\w-]+")
        @field:Size(max = TYPE_NAME_MAX_LENGTH)
        @field:NullOrNotBlank
        val name: String?,
        @field:Size(max = TYPE_DESCRIPTION_MAX_LENGTH)
        @field:Pattern(regexp = "(?![=+\\-@])[\\p{L}\\p{N}\\p{P}\\p{S}\\p{Zs}]*")
        val description: String?,
        @field:DatabaseReservedName(maxTableNameLength = TYPE_GMO_TABLE_MAX_LENGTH)
        @field:Size(max = TYPE_GMO_TABLE_MAX_LENGTH)
        val gmoTableName: String?,
        @field:Valid
        val attributes: List<ContextTypeAttribute>
    )

    /**
     * The + in [\w-]+ rejects an empty name or type, and "my type" fails on its space.
     */
    data class ContextTypeAttribute(
        @field:Pattern(regexp = "[\\w-]+")
        @field:Size(max = ATTR_NAME_MAX_LENGTH)
        val name: String,
        @field:Pattern(regexp = "(?![=+\\-@])[\\p{L}\\p{N}\\p{P}\\p{S}\\p{Zs}]*")
        @field:Size(max = ATTR_DESCRIPTION_MAX_LENGTH)
        val description: String?,
        @field:NotBlank
        @field:Size(max = ATTR_TYPE_MAX_LENGTH)
        @field:Pattern(regexp = "[\\w-]+")
        val type: String,
        val multiValue: Boolean,
        val gmoPersistenceTriggerType: GmoPersistenceTriggerType,
        @field:DatabaseReservedName(maxTableNameLength = ATTR_GMO_COLUMN_MAX_LENGTH)
        @field:Size(max = ATTR_GMO_COLUMN_MAX_LENGTH)
        val gmoColumnName: String?
    )

    /**
     * The fifth argument is always false, whatever the request holds.
     */
    private fun mapType(name: String, contextType: ContextType) =
        UpdateContextTypeCommand.ContextType(
            name,
            contextType.name,
            contextType.description,
            contextType.gmoTableName,
            false,
            contextType.attributes.map { mapAttribute(it) }
        )

    private fun mapAttribute(attribute: ContextTypeAttribute) =
        UpdateContextTypeCommand.ContextTypeAttribute(
            attribute.name,
            attribute.description,
            attribute.type,
            attribute.multiValue,
            attribute.gmoPersistenceTriggerType,
            attribute.gmoColumnName
        )

}
