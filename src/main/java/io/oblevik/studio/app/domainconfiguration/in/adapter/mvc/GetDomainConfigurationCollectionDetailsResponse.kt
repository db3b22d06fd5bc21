/*
 * Converts domain collection details into a nested response tree of collections, their elements
 * and optional regions for the MVC layer. Data flows one way: from() sends each domain collection
 * through Collection.map, which sends each element header through Element.map, which builds a
 * Region only when the header has one. Every list keeps the domain order, and nothing is sorted or
 * filtered here.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollection
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader

data class GetDomainConfigurationCollectionDetailsResponse(
    val collections: List<Collection>
) {
    companion object {
        /**
         * Takes the whole details object and maps its collections list one by one, so an empty
         * domain list gives a response with an empty collections list.
         */
        fun from(collections: DomainConfigurationCollectionDetails) =
            GetDomainConfigurationCollectionDetailsResponse(
                collections = collections.collections.map { Collection.map(it) }
            )
    }

    data class Collection(
        val code: String,
        val name: String,
        val order: Int,
        val multiple: Boolean,
        val elements: List<Element>
    ) {
        companion object {
            fun map(collection: DomainConfigurationCollection) =
                Collection(
                    code = collection.code,
                    name = collection.name,
                    order = collection.order,
                    multiple = collection.multiple,
                    elements = collection.elements.map { Element.map(it) }
                )
        }

        data class Element(
            val path: String?,
            val code: String,
            val name: String,
            val description: String?,
            val reference: Boolean,
            val region: Region?
        ) {
            companion object {
                fun map(element: DomainConfigurationCollectionElementHeader) =
                    Element(
                        path = element.path,
                        code = element.code,
                        name = element.name,
                        description = element.description,
                        reference = element.reference,
                        region = element.regionHeader?.let { Region(it.code, it.version) }
                    )
            }

            data class Region(
                val code: String,
                val version: String
            )
        }
    }
}
