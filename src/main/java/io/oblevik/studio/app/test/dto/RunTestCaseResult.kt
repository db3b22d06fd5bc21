/*
 * Reports failure, error and success counts and evaluation time, all typed as Number, next to
 * per-element and per-argument results.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.test.vo.ArgumentResult
import io.oblevik.studio.domain.test.vo.ElementResult

class RunTestCaseResult(
    val failures: Number,
    val errors: Number,
    val successes: Number,
    val evaluationTime: Number,
    val elements: List<ElementResult>,
    val arguments: List<ArgumentResult>
)
