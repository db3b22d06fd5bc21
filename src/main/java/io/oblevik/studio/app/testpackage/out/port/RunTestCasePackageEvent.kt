/*
 * Run event built from a run command. Each command test case is mapped through TestCaseEventMapper
 * into a domain TestCase, in order. The profile code, profiler flag and nullable repeat
 * configuration pass through unchanged.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.RunTestCasePackageCommand
import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.vo.RepeatConfiguration
import io.oblevik.studio.domain.test.vo.Tolerance

class RunTestCasePackageEvent(
    val tolerance: Tolerance,
    val testCases: List<TestCase>,
    val profileCode: String?,
    val profiler: Boolean,
    val repeat: RepeatConfiguration?
) {

    companion object {
        /**
         * The tolerance is never read from the command; every run event gets Tolerance.default().
         */
        fun from(input: RunTestCasePackageCommand): RunTestCasePackageEvent {
            return RunTestCasePackageEvent(
                tolerance = Tolerance.default(),
                testCases = input.testCases.map { TestCaseEventMapper.from(it) },
                profileCode = input.profileCode,
                profiler = input.profiler,
                repeat = input.repeat
            )
        }
    }

}
