/*
 * Outcome of importing one tag: success, skipped or error, with an optional message.
 */
package io.oblevik.studio.domain.tag

data class TagImportResult(
    val tagName: String,
    val message: String?,
    val status: Status,
) {
    enum class Status {
        SUCCESS,
        SKIP,
        ERROR,
    }
}
