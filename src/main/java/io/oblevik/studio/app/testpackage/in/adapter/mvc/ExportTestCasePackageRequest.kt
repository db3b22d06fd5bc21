/*
 * Incoming request to export test cases together with their results as an application-layer
 * command.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.testpackage.dto.ExportTestCasePackageCommand
import jakarta.validation.Valid
import jakarta.validation.constraints.NotEmpty

/**
 * Valid cascades validation into each list element, and NotEmpty rejects an empty list before
 * toCommand maps entries with TestCaseMapper.
 */
data class ExportTestCasePackageRequest(
    @field:Valid
    @field:NotEmpty
    val testCases: List<NamedTestCaseWithResult>,
) {
    fun toCommand(): ExportTestCasePackageCommand = ExportTestCasePackageCommand(
        testCases = testCases.map(TestCaseMapper::toCommand),
    )
}
