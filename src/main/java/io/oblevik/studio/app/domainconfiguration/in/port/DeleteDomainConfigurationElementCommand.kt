/*
 * Targets one element for deletion by its path and profile code.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class DeleteDomainConfigurationElementCommand(
    val path: String,
    val profileCode: String
)
