/*
 * Turns a GetDomainDefinitionResult into a response tree of domain types, each holding its
 * components and attributes. The companion's overloaded from functions walk down the result: the
 * top-level one maps each type, and that mapping in turn maps the type's components and
 * attributes. The nested data classes mirror the result's shape one to one.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.app.hdomain.dto.GetDomainDefinitionResult

data class GetDomainDefinitionResponse(val domainTypes: List<DomainType>) {
    companion object {
        fun from(result: GetDomainDefinitionResult): GetDomainDefinitionResponse {
            return GetDomainDefinitionResponse(
                result.domainTypes.map { from(it) }
            )
        }

        /**
         * Arguments are positional, so reordering DomainType's parameters could silently swap
         * same-typed fields such as code and name.
         */
        fun from(result: GetDomainDefinitionResult.DomainType): DomainType {
            return DomainType(
                result.code,
                result.name,
                result.description,
                result.root,
                result.components.map { from(it) },
                result.attributes.map { from(it) }
            )
        }

        fun from(result: GetDomainDefinitionResult.DomainComponent): DomainComponent {
            return DomainComponent(
                result.code,
                result.name,
                result.typeCode,
                result.inTree
            )
        }

        /**
         * attributeOrder and groupOrder are both Int, so the argument order must keep matching the
         * constructor.
         */
        fun from(result: GetDomainDefinitionResult.DomainAttribute): DomainAttribute {
            return DomainAttribute(
                result.code,
                result.name,
                result.attributeOrder,
                result.groupOrder,
                result.defaultValue,
                result.description,
                result.group
            )
        }
    }

    data class DomainType(
        val code: String,
        val name: String,
        val description: String?,
        val root: Boolean,
        val components: List<DomainComponent>,
        val attributes: List<DomainAttribute>
    )

    data class DomainComponent(
        val code: String,
        val name: String,
        val typeCode: String,
        val inTree: Boolean
    )

    /**
     * defaultValue is passed on from the result as the same object, not converted.
     */
    data class DomainAttribute(
        val code: String,
        val name: String,
        val attributeOrder: Int,
        val groupOrder: Int,
        val defaultValue: DomainAttributeValue,
        val description: String?,
        val group: String?
    )
}
