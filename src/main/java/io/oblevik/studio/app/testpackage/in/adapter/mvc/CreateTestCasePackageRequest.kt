/*
 * Incoming request to create a named test-case package, which is turned into an application-layer
 * command.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.testpackage.dto.CreateTestCasePackageCommand
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.NotEmpty

data class CreateTestCasePackageRequest(
    @field:NotBlank
    val name: String,
    @field:NotEmpty
    val testCases: List<NamedTestCase>,
) {
    /**
     * toCommand checks nothing itself, so the NotBlank and NotEmpty rules hold only if the
     * framework validated the request first.
     */
    fun toCommand(): CreateTestCasePackageCommand = CreateTestCasePackageCommand(
        name = name,
        testCases = testCases.map(TestCaseMapper::toCommand),
    )
}
