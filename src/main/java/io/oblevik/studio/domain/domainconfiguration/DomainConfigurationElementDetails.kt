/*
 * A read model of one domain element: its identity, region version, the collection it sits in, its
 * tags and path, then its attribute values and the counts of its child collections. Attributes
 * from the domain type carry a default as well as the set value. Dynamic attributes carry only a
 * value and an optional type of their own. Both kinds wrap their values together with a
 * DomainAttributeValueType.
 */
package io.oblevik.studio.domain.domainconfiguration

import io.oblevik.studio.domain.hdomain.DomainAttributeValueType

/**
 * One element with its attribute values and the sizes of its child collections.
 */
data class DomainConfigurationElementDetails(
    val code: String,
    val name: String,
    val description: String?,
    val typeNature: String?,
    val regionCode: String?,
    val regionVersionNumber: String?,
    val collectionCode: String,
    val collectionType: String,
    val collectionMultiple: Boolean,
    val tags: Set<String>,
    val path: String,
    val dynamicAttributes: List<DynamicAttribute>,
    val attributes: List<Attribute>,
    val collections: List<Collection>,
) {
    /**
     * value is null when the element keeps the default value.
     */
    data class Attribute(
        val id: Int,
        val code: String,
        val name: String,
        val description: String?,
        val groupName: String?,
        val groupOrder: Int?,
        val order: Int,
        val defaultValue: AttributeValue?,
        val value: AttributeValue?,
    )

    /**
     * An attribute added to this element itself; it has no default, no group and no order.
     */
    data class DynamicAttribute(
        val id: Int,
        val code: String,
        val name: String,
        val description: String?,
        val type: String?,
        val value: AttributeValue?,
    )

    data class AttributeValue(
        val value: String,
        val type: DomainAttributeValueType,
    )

    /**
     * childrenCount is the number of elements in this child collection.
     */
    data class Collection(
        val code: String,
        val name: String,
        val childrenCount: Int,
    )
}
