package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.test.dto.RunTestCaseResult

/**
 * A response object that represents the outcome of a test case execution.
 *
 * This class encapsulates the results of a test run, including the number of failures,
 * errors, successes, and the total evaluation time. Additionally, it provides detailed
 * information about individual test elements and arguments used during the execution.
 *
 * @param failures The total number of test failures.
 * @param errors The total number of errors encountered during the test execution.
 * @param successes The total number of successful test cases.
 * @param evaluationTime The total time taken to evaluate all test cases.
 * @param elements A list of [ElementResultResponse] objects that represent the results of
 *  each individual test element.
 * @param arguments A list of [ArgumentResultResponse] objects that represent the results of
 *  each argument used in the test cases.
 */
data class RunTestCaseResponse(
    val failures: Number,
    val errors: Number,
    val successes: Number,
    val evaluationTime: Number,
    val elements: List<ElementResultResponse>,
    val arguments: List<ArgumentResultResponse>
) {
    companion object {
        /**
         * Creates a [RunTestCaseResponse] instance from a [RunTestCaseResult] object.
         *
         * This factory method transforms the result of a test case execution into a
         * response object.
         *
         * @param result The [RunTestCaseResult] object containing the outcome of the test case execution.
         * @return A [RunTestCaseResponse] object containing the transformed result.
         */
        fun from(result: RunTestCaseResult): RunTestCaseResponse {
            // Maps elements one to one in the same order, replacing the wrapped expected result
            // with its plain value for the response.
            val elements = result.elements.map {
                ElementResultResponse(
                    code = it.code,
                    expectedResult = it.expectedResult.value,
                    messages = it.messages,
                    resultType = it.resultType,
                    computedResult = it.computedResult,
                    repeatCount = it.repeatCount,
                    evaluationTime = it.evaluationTime,
                    status = it.status,
                    profilerReport = it.profilerReport
                )
            }
            // Maps arguments one to one in the same order; the type is passed through unwrap() and
            // the other fields go over unchanged.
            val arguments = result.arguments.map {
                ArgumentResultResponse(
                    code = it.code,
                    type = it.type.unwrap(),
                    value = it.value,
                    description = it.description,
                    status = it.status
                )
            }
            // The counts and total evaluation time go over as they are, with no recomputation from
            // the mapped lists, so they need not match the list sizes.
            return RunTestCaseResponse(
                failures = result.failures,
                errors = result.errors,
                successes = result.successes,
                evaluationTime = result.evaluationTime,
                elements = elements,
                arguments = arguments
            )
        }
    }
}
