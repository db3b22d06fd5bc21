/*
 * Carries an export request from the web layer and turns it into an ExportTestCaseCommand.
 * toCommand maps each element, argument and element result to its command counterpart, one-to-one
 * and in list order. It also fills in a missing column delimiter. When the request is validated,
 * @field:Valid carries the checks into the nested list entries, so for example a blank
 * element-result code is rejected.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.test.dto.ExportTestCaseCommand
import io.oblevik.studio.app.test.dto.TestCaseCommand
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ResultType
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank

data class ExportTestCaseRequest(
    val name: String = "",
    @field:Valid
    val elements: List<ElementRequest>,
    @field:Valid
    val arguments: List<ArgumentRequest>,
    val columnDelimiter: ColumnDelimiter?,
    @field:Valid
    val elementResults: List<ElementResultRequest>
) {

    fun toCommand(): ExportTestCaseCommand {
        val elementsCommands = elements.map {
            TestCaseCommand.Element(it.code, it.type, it.expectedResult)
        }

        val argumentsCommands = arguments.map {
            TestCaseCommand.Argument(it.code, it.type, it.value)
        }

        // A null delimiter, for example one omitted from the request body, becomes VERTICAL_BAR,
        // so the command never receives null here.
        val defaultColumnDelimiter = columnDelimiter ?: ColumnDelimiter.VERTICAL_BAR
        val elementResultsCommands = elementResults.map {
            ExportTestCaseCommand.ElementResultCommand(it.code, it.resultType, it.computedResult)
        }

        return ExportTestCaseCommand(name, elementsCommands, argumentsCommands, defaultColumnDelimiter, elementResultsCommands)
    }

    data class ElementResultRequest(
        @field:NotBlank
        val code: String,
        val resultType: ResultType,
        val computedResult: ComputedResult?
    )
}
