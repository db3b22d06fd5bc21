/*
 * Result of evaluating one element in a test run: messages, expected and computed values, timing
 * and an optional profiler report.
 */
package io.oblevik.studio.domain.test.vo

/**
 * evaluationTime is in milliseconds; repeatCount is how many times the element was evaluated.
 */
data class ElementResult(
    val code: String,
    val messages: List<Message>,
    val resultType: ResultType,
    val expectedResult: ExpectedResult,
    val computedResult: ComputedResult,
    val evaluationTime: Long,
    val status: Status,
    val profilerReport: ProfilerReport?,
    val repeatCount: Int
) {
    enum class Status {
        OK,
        INVALID
    }
}
