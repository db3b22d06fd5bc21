/*
 * Bundles an export's status and file name with its byte content, which is held in memory as a
 * Spring ByteArrayResource.
 */
package io.oblevik.studio.app.domainconfiguration.dto

import io.oblevik.studio.app.common.Status
import org.springframework.core.io.ByteArrayResource

data class ExportDomainConfigurationResult(
    val status: Status,
    val fileName: String,
    val resource: ByteArrayResource,
)
