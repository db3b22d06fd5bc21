/*
 * Holds the required non-blank new code from a duplicate request and turns it into a command.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.decisiontables.dto.DuplicateDecisionTableCommand
import jakarta.validation.constraints.NotBlank

data class DuplicateDecisionTableRequest(
    @field:NotBlank
    val code: String,
) {
    
    /**
     * Passes the source code, then the new code, then the profile.
     */
    fun toCommand(originalCode: String, profileCode: String?) =
        DuplicateDecisionTableCommand(originalCode, code, profileCode)
}
