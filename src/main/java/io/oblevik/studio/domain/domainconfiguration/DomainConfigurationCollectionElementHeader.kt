package io.oblevik.studio.domain.domainconfiguration

import io.oblevik.studio.domain.region.RegionHeader

/**
 * The header of an element in a collection. path defaults to collectionPath[code]; a reference
 * keeps the path of the element it refers to.
 */
data class DomainConfigurationCollectionElementHeader(
    val collectionPath: String,
    val code: String,
    val name: String,
    val description: String?,
    val regionHeader: RegionHeader?,
    val path: String = "$collectionPath[$code]",
    val reference: Boolean = false,
)
