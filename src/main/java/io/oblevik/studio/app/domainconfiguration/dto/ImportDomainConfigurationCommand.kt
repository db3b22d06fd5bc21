/*
 * Holds the stream to import, its profile code and the removeUnused flag.
 */
package io.oblevik.studio.app.domainconfiguration.dto

import java.io.InputStream

data class ImportDomainConfigurationCommand(
    val file: InputStream,
    val profileCode: String,
    val removeUnused: Boolean
)
