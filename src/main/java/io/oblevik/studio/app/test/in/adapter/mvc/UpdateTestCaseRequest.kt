/*
 * Holds the body of a test-case update and converts it, together with a caller-supplied name, into
 * the application-layer UpdateTestCaseCommand.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.test.dto.TestCaseCommand
import io.oblevik.studio.app.test.dto.UpdateTestCaseCommand
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import jakarta.validation.constraints.NotEmpty

data class UpdateTestCaseRequest(
    @field:NotEmpty val elements: List<ElementRequest>,
    val arguments: List<ArgumentRequest>,
    val columnDelimiter: ColumnDelimiter
) {

    /**
     * Element and argument requests are destructured by position, so their componentN order
     * decides which value fills each command field; reordering properties in ElementRequest or
     * ArgumentRequest shifts values silently whenever the types match. An empty arguments list
     * yields an empty command list.
     */
    fun toCommand(name: String) = UpdateTestCaseCommand(
        name,
        elements = elements.map { (code: String, type: ElementType, expectedResult) ->
            TestCaseCommand.Element(
                code,
                type,
                expectedResult
            )
        },
        arguments = arguments.map { (code, type, value, description) ->
            TestCaseCommand.Argument(
                code,
                type,
                value,
                description
            )
        },
        columnDelimiter = columnDelimiter
    )

}
