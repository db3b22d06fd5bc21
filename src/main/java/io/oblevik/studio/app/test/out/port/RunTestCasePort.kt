/*
 * Declares an outbound port that runs the described test case and returns its result.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.TestCaseResult

interface RunTestCasePort {
    fun handle(event: RunTestCaseEvent): TestCaseResult
}
