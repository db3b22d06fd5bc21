package io.oblevik.studio.domain.test

import io.oblevik.studio.domain.test.vo.ArgumentResult
import io.oblevik.studio.domain.test.vo.ElementResult

/**
 * Totals of one run: failures are compared results that differ from the expected ones, errors are
 * evaluations that failed, successes are the rest. evaluationTime is in milliseconds.
 */
data class TestCaseResult(
    val failures: Long,
    val errors: Long,
    val successes: Long,
    val evaluationTime: Long,
    val elements: List<ElementResult>,
    val arguments: List<ArgumentResult>
)
