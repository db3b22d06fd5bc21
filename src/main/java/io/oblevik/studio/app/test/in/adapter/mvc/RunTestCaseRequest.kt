/*
 * Request body for running a test case. toCommand turns it into a RunTestCaseCommand, copying
 * elements and arguments field by field and filling in defaults for the optional settings.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.test.dto.RunTestCaseCommand
import io.oblevik.studio.app.test.dto.TestCaseCommand
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.RepeatConfiguration
import jakarta.validation.Valid
import jakarta.validation.constraints.NotEmpty

data class RunTestCaseRequest(
        @field:NotEmpty @field:Valid
        val elements: List<ElementRequest>,
        @field:Valid
        val arguments: List<ArgumentRequest>,
        val columnDelimiter: ColumnDelimiter?,
        val profiler: Boolean?,
        val repeat: RepeatConfiguration?
) {
    /**
     * A missing columnDelimiter becomes COMMA and a missing profiler flag becomes false, while
     * repeat stays null.
     */
    fun toCommand(profileCode: String?) = RunTestCaseCommand(
            elements = elements.map { TestCaseCommand.Element(it.code, it.type, it.expectedResult) },
            arguments = arguments.map { TestCaseCommand.Argument(it.code, it.type, it.value) },
            columnDelimiter = columnDelimiter ?: ColumnDelimiter.COMMA,
            profileCode = profileCode,
            profiler = profiler ?: false,
            repeat = repeat
    )
}
