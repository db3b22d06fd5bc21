/*
 * Turns an UpdateContextTypeCommand into the event that UpdateContextTypePort.handle receives,
 * copying the command's nested type and its attributes into domain ContextType and
 * ContextTypeAttribute objects. The mapping lives in the companion's from, which calls mapType,
 * and mapType calls mapAttribute for each attribute.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.app.context.dto.UpdateContextTypeCommand
import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.context.ContextTypeAttribute
import java.time.LocalDate

/**
 * newTypeName is the only nullable field, and contextType.name is still taken from the command's
 * name, so the event carries both names side by side.
 */
data class UpdateContextTypeEvent(
    val contextType: ContextType,
    val newTypeName: String?,
    val profileCode: String
) {
    companion object {

        fun from(command: UpdateContextTypeCommand) = UpdateContextTypeEvent(
            contextType = mapType(command.contextType),
            newTypeName = command.contextType.newName,
            profileCode = command.profileCode
        )

        /**
         * lastUpdate is always set to today's date at mapping time, never taken from the
         * command, so two calls to from on different days give different events.
         */
        private fun mapType(contextType: UpdateContextTypeCommand.ContextType) = ContextType(
            name = contextType.name,
            description = contextType.description,
            gmoTableName = contextType.gmoTableName,
            root = contextType.root,
            lastUpdate = LocalDate.now(),
            attributes = contextType.attributes.map { a -> mapAttribute(a) }
        )

        /**
         * Copies each field one for one, with no checks or defaults. mapType applies it in list
         * order, so the attributes keep the order they had in the command.
         */
        private fun mapAttribute(attribute: UpdateContextTypeCommand.ContextTypeAttribute) =
            ContextTypeAttribute(
                name = attribute.name,
                description = attribute.description,
                type = attribute.type,
                multiValue = attribute.multiValue,
                gmoPersistenceTriggerType = attribute.gmoPersistenceTriggerType,
                gmoColumnName = attribute.gmoColumnName
            )
    }
}
