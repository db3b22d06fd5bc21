/*
 * Bundles a definition InputStream with a profile code and a removeUnused flag; nothing here reads
 * the stream.
 */
package io.oblevik.studio.app.hdomain.dto

import java.io.InputStream

data class VerifyImportDomainDefinitionCommand(val file: InputStream,
                                               val profileCode: String,
                                               val removeUnused: Boolean)
