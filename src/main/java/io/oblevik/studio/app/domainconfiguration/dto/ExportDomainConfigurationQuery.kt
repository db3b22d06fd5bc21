/*
 * Wraps the single profile code that an export request is keyed on.
 */
package io.oblevik.studio.app.domainconfiguration.dto

data class ExportDomainConfigurationQuery(
    val profileCode: String,
)
