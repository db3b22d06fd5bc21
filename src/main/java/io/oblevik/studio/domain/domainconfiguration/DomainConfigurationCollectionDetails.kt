/*
 * Lists an element's child collections, each with its element headers.
 */
package io.oblevik.studio.domain.domainconfiguration

data class DomainConfigurationCollectionDetails(val collections: List<DomainConfigurationCollection>)
