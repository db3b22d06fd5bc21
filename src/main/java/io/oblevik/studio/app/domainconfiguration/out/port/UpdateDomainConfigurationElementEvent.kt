/*
 * Carries the complete editable state of one domain configuration element, identified by profile
 * code, path and code, to the element update port. Both fixed and dynamic attributes hold an
 * optional AttributeValue, which pairs a raw string with a DomainAttributeValueType.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.hdomain.DomainAttributeValueType

data class UpdateDomainConfigurationElementEvent(val profileCode: String,
                                                 val path: String,
                                                 val code: String,
                                                 val name: String,
                                                 val description: String?,
                                                 val tags: List<String>,
                                                 val attributes: List<Attribute>,
                                                 val dynamicAttributes: List<DynamicAttribute>,
) {

    data class Attribute(val code: String,
                         val value: AttributeValue?)

    /**
     * Unlike Attribute, each dynamic attribute carries its own name, description and type string
     * next to its value; description, type and value may each be null.
     */
    data class DynamicAttribute(val code: String,
                                val name: String,
                                val description: String?,
                                val type: String?,
                                val value: AttributeValue?)


    data class AttributeValue(val value: String,
                              val type: DomainAttributeValueType)
}
