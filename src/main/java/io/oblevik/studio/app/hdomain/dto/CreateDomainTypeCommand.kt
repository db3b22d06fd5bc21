/*
 * Holds the input for creating a domain type in a profile and converts it into a
 * CreateDomainTypeEvent for the outbound port. toEvent copies the scalar fields as they are. It
 * passes each nested component and attribute through a private helper that builds the event's own
 * nested type, so the command's nested classes stay separate from the event's. Empty component or
 * attribute lists become empty lists in the event.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.app.hdomain.`in`.adapter.mvc.DomainAttributeValue
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent

data class CreateDomainTypeCommand(
    val profileCode: String,
    val code: String,
    val name: String,
    val description: String?,
    val root: Boolean,
    val components: List<DomainComponent>,
    val attributes: List<DomainAttribute>,
) {
    /**
     * Internal visibility limits this conversion to the same module, and map keeps the order of
     * components and attributes.
     */
    internal fun toEvent(): CreateDomainTypeEvent {
        return CreateDomainTypeEvent(
            profileCode = profileCode,
            code = code,
            name = name,
            description = description,
            root = root,
            components = components.map(::toDomainComponent),
            attributes = attributes.map(::toDomainAttribute)
        )
    }

    private fun toDomainAttribute(attribute: DomainAttribute): CreateDomainTypeEvent.DomainAttribute {
        return with(attribute) {
            // Arguments are positional, so they must follow the order of the event constructor's
            // parameters. Code and name are both strings, and attributeOrder and groupOrder are
            // both ints, so swapping either pair would still compile.
            CreateDomainTypeEvent.DomainAttribute(
                code,
                name,
                attributeOrder,
                groupOrder,
                defaultValue.toDomainAttributeValue(),
                description,
                group
            )
        }
    }

    private fun toDomainComponent(component: DomainComponent): CreateDomainTypeEvent.DomainComponent {
        return with(component) {
            CreateDomainTypeEvent.DomainComponent(
                code,
                name,
                typeCode,
                inTree
            )
        }
    }

    data class DomainComponent(
        val code: String,
        val name: String,
        val typeCode: String,
        val inTree: Boolean
    )

    data class DomainAttribute(
        val code: String,
        val name: String,
        val attributeOrder: Int,
        val groupOrder: Int,
        val defaultValue: DomainAttributeValue,
        val description: String?,
        val group: String?
    )

    private fun DomainAttributeValue.toDomainAttributeValue(): DomainAttributeValue {
        return DomainAttributeValue(
            type,
            value
        )
    }
}
