/*
 * Pairs a download file name with its export content held in memory.
 */
package io.oblevik.studio.app.hdomain.dto

import org.springframework.core.io.ByteArrayResource

data class ExportDomainDefinitionResult(
    val fileName : String,
    val resource : ByteArrayResource
)
