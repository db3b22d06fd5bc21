/*
 * Holds three boolean flags returned by an import verification port call.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class VerifyImportDomainConfigurationPortResult(
    val rootTypeOverride: Boolean,
    val definitionAndConfigurationRemoval: Boolean,
    val definitionRemoval: Boolean
)
