/*
 * Result of the verify port: three independent boolean flags and no other data.
 */
package io.oblevik.studio.app.hdomain.out.port

data class VerifyImportDomainDefinitionPortResult(
    val rootTypeOverride: Boolean,
    val definitionAndConfigurationRemoval: Boolean,
    val definitionRemoval: Boolean
)
