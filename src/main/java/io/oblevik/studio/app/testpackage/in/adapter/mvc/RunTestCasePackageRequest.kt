/*
 * HTTP request body for running a package of test cases, turned into the application command by
 * toCommand. Each test case goes through TestCaseMapper.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.testpackage.dto.RunTestCasePackageCommand
import io.oblevik.studio.domain.test.vo.RepeatConfiguration
import jakarta.validation.constraints.NotEmpty

data class RunTestCasePackageRequest(
    @field:NotEmpty
    val testCases: List<TestCase>,
    val profiler: Boolean?,
    val repeat: RepeatConfiguration?
) {
    /**
     * The profile code comes from the caller, not the body. A missing profiler flag becomes false.
     * Repeat passes through unchanged, null included.
     */
    internal fun toCommand(profileCode: String?): RunTestCasePackageCommand =
        RunTestCasePackageCommand(
            testCases = this.testCases.map { TestCaseMapper.toCommand(it) },
            profileCode = profileCode,
            profiler = this.profiler ?: false,
            repeat = this.repeat
        )
}
