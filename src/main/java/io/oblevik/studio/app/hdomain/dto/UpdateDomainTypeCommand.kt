/*
 * Carries an edit to a domain type and turns it into an UpdateDomainTypeEvent. Nested component
 * and attribute records hold both oldCode and code, so the key of the existing entry travels
 * together with its new code. toEvent maps each nested list through the private converters. The
 * command holds no state beyond its fields.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.app.hdomain.`in`.adapter.mvc.DomainAttributeValue
import io.oblevik.studio.app.hdomain.out.port.UpdateDomainTypeEvent
import io.oblevik.studio.domain.hdomain.DomainAttributeValueAction

data class UpdateDomainTypeCommand(
        val profileCode: String,
        val oldCode: String,
        val code: String,
        val name: String,
        val description: String?,
        val components: List<DomainComponent>,
        val attributes: List<DomainAttribute>
) {
    data class DomainComponent(
            val oldCode: String,
            val code: String,
            val name: String,
            val typeCode: String,
            val inTree: Boolean
    )

    data class DomainAttribute(
            val oldCode: String,
            val code: String,
            val name: String,
            val attributeOrder: Int,
            val groupOrder: Int,
            val defaultValue: DomainAttributeValue,
            val action: DomainAttributeValueAction,
            val description: String?,
            val group: String?
    )

    /**
     * Each list keeps its order and size, so an empty list gives an empty list in the event.
     */
    fun toEvent() = UpdateDomainTypeEvent(
            profileCode,
            oldCode,
            code,
            name,
            description,
            components.map { toDomainComponent(it) },
            attributes.map { toDomainAttribute(it) }
    )

    private fun toDomainComponent(component: DomainComponent) =
            UpdateDomainTypeEvent.DomainComponent(
                    component.oldCode,
                    component.code,
                    component.name,
                    component.typeCode,
                    component.inTree
            )

    /**
     * The event constructor takes description and group before defaultValue and action, unlike
     * this record's field order, so the positional arguments here must follow the event's order.
     */
    private fun toDomainAttribute(attribute: DomainAttribute) =
            UpdateDomainTypeEvent.DomainAttribute(
                    attribute.oldCode,
                    attribute.code,
                    attribute.name,
                    attribute.attributeOrder,
                    attribute.groupOrder,
                    attribute.description,
                    attribute.group,
                    toDomainAttributeValue(attribute.defaultValue),
                    attribute.action
            )

    /**
     * Builds a new value from type and value, so the event does not share the command's instance.
     */
    private fun toDomainAttributeValue(value: DomainAttributeValue): DomainAttributeValue =
            DomainAttributeValue(value.type, value.value)
}
