/*
 * Carries the test cases to run, an optional profile code, a profiling flag and optional repeat
 * settings.
 */
package io.oblevik.studio.app.testpackage.dto

import io.oblevik.studio.domain.test.vo.RepeatConfiguration

class RunTestCasePackageCommand(
    val testCases: List<TestCase>,
    val profileCode: String?,
    val profiler: Boolean,
    val repeat: RepeatConfiguration?,
)
