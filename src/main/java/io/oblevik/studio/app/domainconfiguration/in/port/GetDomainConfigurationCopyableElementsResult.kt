/*
 * Result of getDomainConfigurationCopyableElements, holding the copyable elements as plain
 * strings.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class GetDomainConfigurationCopyableElementsResult(
    val elementsToCopy: List<String>
)
