/*
 * Holds a request to update one element and turns it into the outbound update event. The
 * companion's from copies the scalar fields straight across and maps each attribute list element
 * by element. Any non-null value in either list goes through one shared value mapper.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementEvent
import io.oblevik.studio.domain.hdomain.DomainAttributeValueType

data class UpdateDomainConfigurationElementCommand(val profileCode: String, val path: String, val code: String,
                                                   val name: String, val description: String?, val tags: List<String>,
                                                   val attributes: List<Attribute>,
                                                   val dynamicAttributes: List<DynamicAttribute>) {
    /**
     * A fixed attribute named by its code; a null value reaches the event as null.
     */
    data class Attribute(val code: String, val value: AttributeValue?)

    /**
     * A dynamic attribute carries its own name, description and optional type string next to its
     * value.
     */
    data class DynamicAttribute(val code: String, val name: String, val description: String?, val type: String?, val value: AttributeValue?)

    /**
     * Pairs the raw string value with its declared value type.
     */
    data class AttributeValue(val value: String, val type: DomainAttributeValueType)

    companion object {

        /**
         * Builds the event from a command; list order is kept because map visits elements in
         * sequence, and an empty list gives an empty list.
         */
        fun from(command: UpdateDomainConfigurationElementCommand): UpdateDomainConfigurationElementEvent {
            return UpdateDomainConfigurationElementEvent(profileCode = command.profileCode,
                    path = command.path,
                    code = command.code,
                    name = command.name,
                    description = command.description,
                    tags = command.tags,
                    attributes = command.attributes.map { mapAttributes(it) },
                    dynamicAttributes = command.dynamicAttributes.map { mapDynamicAttributes(it) })
        }

        private fun mapAttributes(attribute: Attribute): UpdateDomainConfigurationElementEvent.Attribute {
            return UpdateDomainConfigurationElementEvent.Attribute(code = attribute.code,
                    value = attribute.value?.let { a -> mapAttributeValue(a) })
        }

        /**
         * Handles null values the same way as mapAttributes and copies the extra descriptive
         * fields unchanged.
         */
        private fun mapDynamicAttributes(attribute: DynamicAttribute): UpdateDomainConfigurationElementEvent.DynamicAttribute {
            return UpdateDomainConfigurationElementEvent.DynamicAttribute(code = attribute.code,
                    name = attribute.name,
                    description = attribute.description,
                    type = attribute.type,
                    value = attribute.value?.let { a -> mapAttributeValue(a) })
        }

        /**
         * Both attribute mappers call this, so values convert the same way in each.
         */
        private fun mapAttributeValue(value: AttributeValue): UpdateDomainConfigurationElementEvent.AttributeValue {
            return UpdateDomainConfigurationElementEvent.AttributeValue(value = value.value, type = value.type)
        }
    }
}
