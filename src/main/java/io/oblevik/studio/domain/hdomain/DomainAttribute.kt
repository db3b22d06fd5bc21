/*
 * An attribute of a domain type, with its order inside and across groups and a typed default
 * value.
 */
package io.oblevik.studio.domain.hdomain

data class DomainAttribute(
    val code: String,
    val name: String,
    val attributeOrder: Int,
    val groupOrder: Int,
    val defaultValueType: DomainAttributeValueType,
    val defaultValue: String?,
    val description: String?,
    val group: String?,
)
