/*
 * Holds the new code for a rename call; bean validation rejects it when blank.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.function.dto.RenameFunctionCommand

import jakarta.validation.constraints.NotBlank

data class RenameFunctionRequest(
    @field:NotBlank
    val newCode: String
) {

    /**
     * The old code and the nullable profile code come from the caller and are passed positionally
     * after newCode.
     */
    fun toCommand(oldCode: String, profileCode: String?): RenameFunctionCommand {
        return RenameFunctionCommand(oldCode, newCode, profileCode)
    }

}
