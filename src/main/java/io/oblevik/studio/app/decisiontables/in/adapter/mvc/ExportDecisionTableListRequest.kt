/*
 * Request body listing the table codes to export; the set must not be empty.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import jakarta.validation.constraints.NotEmpty

data class ExportDecisionTableListRequest(
    @field:NotEmpty
    val codes: Set<String>,
)
