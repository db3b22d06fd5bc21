/*
 * Pairs an export's filename with its raw bytes; data-class equality compares the array by
 * reference.
 */
package io.oblevik.studio.app.hdomain.out.port

data class ExportDomainDefinitionResult (
    val filename: String,
    val bytes: ByteArray
)
