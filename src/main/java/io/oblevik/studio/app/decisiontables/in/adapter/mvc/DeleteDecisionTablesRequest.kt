/*
 * Request body for bulk deletion; because codes is a Set, duplicate codes collapse before
 * validation runs.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import jakarta.validation.constraints.NotEmpty

data class DeleteDecisionTablesRequest(
    @field:NotEmpty
    @field:EachNotBlank
    val codes: Set<String>
)
