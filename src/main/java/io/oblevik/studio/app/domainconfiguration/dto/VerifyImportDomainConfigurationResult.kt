/*
 * Reports a verification's outcome as three independent boolean flags.
 */
package io.oblevik.studio.app.domainconfiguration.dto

data class VerifyImportDomainConfigurationResult(
    val rootTypeOverride: Boolean,
    val definitionAndConfigurationRemoval: Boolean,
    val definitionRemoval: Boolean
)
