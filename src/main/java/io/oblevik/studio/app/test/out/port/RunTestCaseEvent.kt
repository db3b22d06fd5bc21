/*
 * Bundles what a single test-case run needs: the test case, tolerance, optional profile code, a
 * profiler flag and an optional repeat configuration.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.vo.RepeatConfiguration
import io.oblevik.studio.domain.test.vo.Tolerance

class RunTestCaseEvent(
    val tolerance: Tolerance,
    val testCase: TestCase,
    val profileCode: String?,
    val profiler: Boolean,
    val repeat: RepeatConfiguration?
)
