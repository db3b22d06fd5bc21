/*
 * Query for getDomainConfigurationReferableElements, with the same two fields as the
 * copyable-elements query.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class GetDomainConfigurationReferableElementsQuery(
    val collectionPath: String,
    val profileCode: String
)
