/*
 * Describes a domain type update within a profile: code, name, description and full component and
 * attribute lists. The type, each component and each attribute all carry both oldCode and code.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.app.hdomain.`in`.adapter.mvc.DomainAttributeValue
import io.oblevik.studio.domain.hdomain.DomainAttributeValueAction

data class UpdateDomainTypeEvent(
        val profile: String,
        val oldCode: String,
        val code: String,
        val name: String,
        val description: String?,
        val components: List<DomainComponent>,
        val attributes: List<DomainAttribute>
) {
        /**
         * One component entry, pairing its own codes and name with a typeCode and an inTree flag.
         */
        data class DomainComponent(
                val oldCode: String,
                val code: String,
                val name: String,
                val typeCode: String,
                val inTree: Boolean
        )

        /**
         * Each attribute holds two orderings, an optional group and description, a default value
         * and a DomainAttributeValueAction.
         */
        data class DomainAttribute(
                val oldCode: String,
                val code: String,
                val name: String,
                val attributeOrder: Int,
                val groupOrder: Int,
                val description: String?,
                val group: String?,
                val defaultValue: DomainAttributeValue,
                val action: DomainAttributeValueAction
        )
}
