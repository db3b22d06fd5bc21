/*
 * Wraps the TagImportResult entries of an import in list order.
 */
package io.oblevik.studio.app.tag.dto

import io.oblevik.studio.domain.tag.TagImportResult

class ImportTagListResult(
    val results: List<TagImportResult>
)
