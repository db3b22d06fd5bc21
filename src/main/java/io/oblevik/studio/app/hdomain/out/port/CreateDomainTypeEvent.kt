/*
 * Carries everything needed to create one domain type in a profile: its code, name, root flag,
 * components and attributes.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.app.hdomain.`in`.adapter.mvc.DomainAttributeValue

data class CreateDomainTypeEvent(
    val profileCode: String,
    val code: String,
    val name: String,
    val description: String?,
    val root: Boolean,
    val components: List<DomainComponent>,
    val attributes: List<DomainAttribute>
) {
    /**
     * A component links to another domain type only by its typeCode string; inTree is a plain
     * flag.
     */
    data class DomainComponent(
        val code: String,
        val name: String,
        val typeCode: String,
        val inTree: Boolean
    )

    /**
     * attributeOrder and groupOrder are plain Ints with no range check here; description and group
     * may be null, but defaultValue is required.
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
