/*
 * Describes a fetched element as its parent element id plus a nullable, flat snapshot of the
 * element's own fields, collection, region and tags.
 */
package io.oblevik.studio.app.domainconfiguration.dto

import io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc.DomainElementTag

data class GetDomainConfigurationElement(
    val parentElementId: Int?,
    val domainElement: DomainElementBasic?,
) {
    /**
     * Most fields are nullable, but head, collectionId and tags are required, so a snapshot always
     * has a collection id and a tag list, which may be empty.
     */
    data class DomainElementBasic(
        val id: Int?,
        val code: String?,
        val name: String?,
        val description: String?,
        val head: Boolean,
        val collectionId: Int,
        val parentId: Int?,
        val collectionCode: String?,
        val regionVersionId: Int?,
        val regionCode: String?,
        val tags: List<DomainElementTag>,
    )
}
