/*
 * Reports import outcomes tag by tag, mapping each result to a response entry in the same order.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.tag.dto.ImportTagListResult

data class ImportTagListResponse(val results: List<TagImportResultResponse>) {

    companion object {
        fun from(result: ImportTagListResult) = ImportTagListResponse(
            results = result.results.map {
                TagImportResultResponse(
                    tagName = it.tagName,
                    message = it.message,
                    status = Status.valueOf(it.status.name)
                )
            }
        )
    }

    data class TagImportResultResponse(
        val tagName: String,
        val message: String?,
        val status: Status
    )

    enum class Status {
        SUCCESS, SKIP, ERROR
    }
}
