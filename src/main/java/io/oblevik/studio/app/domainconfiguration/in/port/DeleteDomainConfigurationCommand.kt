/*
 * Names, by profile code alone, which domain configuration a delete request targets.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class DeleteDomainConfigurationCommand(val profileCode: String)
