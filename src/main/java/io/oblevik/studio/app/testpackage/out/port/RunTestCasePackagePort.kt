/*
 * Outbound port that handles a run event and returns a list of TestCaseResult values.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.domain.test.TestCaseResult

interface RunTestCasePackagePort {
    fun handle(event: RunTestCasePackageEvent): List<TestCaseResult>
}
