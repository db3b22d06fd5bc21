/*
 * Result of getDomainConfigurationReferableElements, holding its references as a list of strings.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class GetDomainConfigurationReferableElementsResult(
    val references: List<String>
)
