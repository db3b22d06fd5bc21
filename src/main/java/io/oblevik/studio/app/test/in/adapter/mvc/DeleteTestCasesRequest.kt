/*
 * Carries the names of test cases to delete; validation rejects an empty list before toCommand
 * passes the list unchanged to the delete command.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.test.dto.DeleteTestCasesCommand

import jakarta.validation.constraints.NotEmpty

data class DeleteTestCasesRequest(
    @field:EachNotBlank
    @field:NotEmpty
    val names: List<String>
) {
    fun toCommand(): DeleteTestCasesCommand {
        return DeleteTestCasesCommand(names)
    }
}
