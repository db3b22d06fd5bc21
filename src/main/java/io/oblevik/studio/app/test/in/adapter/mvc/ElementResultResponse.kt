/*
 * Outgoing result for one evaluated element, pairing expected and computed results with messages,
 * evaluation time, repeat count, status and an optional profiler report.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ElementResult
import io.oblevik.studio.domain.test.vo.Message
import io.oblevik.studio.domain.test.vo.ProfilerReport
import io.oblevik.studio.domain.test.vo.ResultType

/**
 * Unlike ElementResponse, expectedResult here is non-null; profilerReport is the only nullable
 * field.
 */
data class ElementResultResponse(
    val code: String,
    val messages: List<Message>,
    val resultType: ResultType,
    val expectedResult: String,
    val computedResult: ComputedResult,
    val evaluationTime: Long,
    val status: ElementResult.Status,
    val profilerReport: ProfilerReport?,
    val repeatCount: Int
)
