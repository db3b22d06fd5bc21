/*
 * Converts an inbound create command into the event handed to CreateContextTypePort, so the event
 * holds only domain objects and no command types. from passes the profile code through unchanged
 * and hands the type to mapType. mapType maps each attribute through mapAttribute, keeping their
 * order. The only values not copied from the command are root and lastUpdate, which are set during
 * mapping.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.app.context.dto.CreateContextTypeCommand
import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.context.ContextTypeAttribute
import java.time.LocalDate

data class CreateContextTypeEvent(val contextType: ContextType, val profileCode: String) {

    companion object {

        fun from(command: CreateContextTypeCommand): CreateContextTypeEvent {
            return CreateContextTypeEvent(
                mapType(command.contextType),
                command.profileCode
            )
        }

        /**
         * New types are never the root and are dated today by the system clock and zone, at mapping
         * time rather than at persistence.
         */
        private fun mapType(contextType: CreateContextTypeCommand.ContextType): ContextType {
            // Named arguments here make each field explicit; an empty attribute list in the
            // command yields a type with no attributes.
            return ContextType(
                name = contextType.name,
                description = contextType.description,
                gmoTableName = contextType.gmoTableName,
                root = false,
                lastUpdate = LocalDate.now(),
                attributes = contextType.attributes.map {
                    mapAttribute(it)
                }
            )
        }

        private fun mapAttribute(attribute: CreateContextTypeCommand.ContextTypeAttribute): ContextTypeAttribute {
            // Positional copy of all six fields, so the argument order must match the
            // ContextTypeAttribute constructor; if two neighbouring fields share a type, swapping
            // them would still compile.
            return ContextTypeAttribute(
                attribute.name,
                attribute.description,
                attribute.type,
                attribute.multiValue,
                attribute.gmoPersistenceTriggerType,
                attribute.gmoColumnName
            )
        }
    }

}
