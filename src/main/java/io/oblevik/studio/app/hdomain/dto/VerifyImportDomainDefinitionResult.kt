/*
 * Immutable result that holds three boolean flags from verifying a domain definition import.
 */
package io.oblevik.studio.app.hdomain.dto

data class VerifyImportDomainDefinitionResult(
    val rootTypeOverride: Boolean,
    val definitionAndConfigurationRemoval: Boolean,
    val definitionRemoval: Boolean
)
