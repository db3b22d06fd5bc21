/*
 * Nested read model of a domain definition, in which each domain type lists its components and
 * attributes. Its default values reuse the MVC adapter's DomainAttributeValue type.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.app.hdomain.`in`.adapter.mvc.DomainAttributeValue

data class GetDomainDefinitionResult(
    val domainTypes : List<DomainType>
) {
    /**
     * The root flag and the optional description are passed through unchanged.
     */
    data class DomainType(
        val code : String,
        val name : String,
        val description : String?,
        val root : Boolean,
        val components : List<DomainComponent>,
        val attributes : List<DomainAttribute>
    )
    data class DomainComponent(
        val code : String,
        val name : String,
        val typeCode : String,
        val inTree : Boolean
    )
    /**
     * Holds two integer orders and an optional group beside the default value.
     */
    data class DomainAttribute(
        val code : String,
        val name : String,
        val attributeOrder: Int,
        val groupOrder: Int,
        val defaultValue : DomainAttributeValue,
        val description : String?,
        val group : String?
    )
}
