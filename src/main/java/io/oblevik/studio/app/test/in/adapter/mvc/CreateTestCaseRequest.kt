/*
 * Turns a validated create request into a CreateTestCaseCommand. Each element and argument is
 * mapped to its command type. Name must not be blank and elements must not be empty, while
 * arguments may be an empty list.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.test.dto.CreateTestCaseCommand
import io.oblevik.studio.app.test.dto.TestCaseCommand
import io.oblevik.studio.domain.test.vo.ColumnDelimiter

import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.NotEmpty

data class CreateTestCaseRequest(
    @field:NotBlank val name: String,
    @field:NotEmpty val elements: List<ElementRequest>,
    val arguments: List<ArgumentRequest>,
    val columnDelimiter: ColumnDelimiter
) {
    fun toCommand(): CreateTestCaseCommand {
        return CreateTestCaseCommand(
            name,
            elements.map { (code, type, expectedResult) -> TestCaseCommand.Element(code, type, expectedResult) },
            arguments.map { TestCaseCommand.Argument(it.code, it.type, it.value, it.description) },
            columnDelimiter
        )
    }
}
