/*
 * Holds the new code for a rename; validation rejects an empty or whitespace-only value.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class RenameDecisionTableRequest(
    @field:NotBlank
    val code: String
)
