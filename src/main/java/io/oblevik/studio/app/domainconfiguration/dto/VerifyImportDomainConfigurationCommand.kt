/*
 * Has the same fields as the import command, but requests a verification instead.
 */
package io.oblevik.studio.app.domainconfiguration.dto

import java.io.InputStream

data class VerifyImportDomainConfigurationCommand(
    val file: InputStream,
    val profileCode: String,
    val removeUnused: Boolean
)
