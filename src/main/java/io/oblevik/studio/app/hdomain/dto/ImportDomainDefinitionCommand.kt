/*
 * Bundles the input stream, target profile code and removeUnused flag for an import.
 */
package io.oblevik.studio.app.hdomain.dto

import java.io.InputStream

data class ImportDomainDefinitionCommand(
    val file : InputStream,
    val profileCode : String,
    val removeUnused : Boolean
)
