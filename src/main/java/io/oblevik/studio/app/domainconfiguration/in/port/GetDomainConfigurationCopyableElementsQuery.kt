/*
 * Query for getDomainConfigurationCopyableElements, carrying a collection path and profile code.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class GetDomainConfigurationCopyableElementsQuery(
    val collectionPath: String,
    val profileCode: String
)
