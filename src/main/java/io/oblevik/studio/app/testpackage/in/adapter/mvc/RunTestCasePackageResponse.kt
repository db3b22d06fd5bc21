/*
 * Converts the result of running a test case package into a response tree for the MVC adapter. The
 * companion's from maps each test case result to a RunTestCaseResponse, and each of its elements
 * and arguments to its own response type. Element and message statuses go through exhaustive when
 * mappings, while argument statuses are matched by enum name. Computed results, result types and
 * profiler reports are passed through as the same domain objects, but the expected result is cut
 * down to its value.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.testpackage.dto.RunTestCasePackageResult
import io.oblevik.studio.domain.test.TestCaseResult
import io.oblevik.studio.domain.test.vo.ArgumentResult
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ElementResult
import io.oblevik.studio.domain.test.vo.Message
import io.oblevik.studio.domain.test.vo.ProfilerReport
import io.oblevik.studio.domain.test.vo.ResultType

data class RunTestCasePackageResponse(
    val results: List<RunTestCaseResponse>
) {
    /**
     * The counts and evaluation time are copied unchanged from TestCaseResult, so they keep that
     * type's units and meaning.
     */
    data class RunTestCaseResponse(
        val failures: Long,
        val errors: Long,
        val successes: Long,
        val evaluationTime: Long,
        val elements: List<RunElementResponse>,
        val arguments: List<RunArgumentResponse>
    )

    data class RunElementResponse(
        val code: String,
        val resultType: ResultType,
        val expectedResult: RunExpectedResponse,
        val computedResult: ComputedResult,
        val messages: List<RunMessage>,
        val evaluationTime: Long,
        val status: RunStatus,
        val profilerReport: ProfilerReport?,
        val repeatCount: Int,
    )

    data class RunArgumentResponse(
        val code: String,
        val type: String,
        val value: String,
        val status: Status
    ) {
        /**
         * These constant names must match the names of ArgumentResult's status values exactly,
         * because toRunArgumentResponse looks them up by name.
         */
        enum class Status {
            OK,
            INVALID,
            MISSING
        }
    }

    data class RunExpectedResponse(
        val value: String
    )

    enum class RunStatus {
        OK,
        INVALID;

        companion object {
            /**
             * The when has no else branch, so it must cover every ElementResult.Status value. A
             * status added on the domain side needs a case here before this code compiles.
             */
            fun from(status: ElementResult.Status): RunStatus {
                return when (status) {
                    ElementResult.Status.OK -> OK
                    ElementResult.Status.INVALID -> INVALID
                }
            }
        }
    }

    data class RunMessage(
        val message: String,
        val type: RunType
    ) {
        enum class RunType {
            DEBUG,
            INFO,
            WARN,
            ERROR,
            TRACE;

            companion object {
                /**
                 * This is exhaustive over Message.Type in the same way, mapping each type to the
                 * constant with the same name.
                 */
                fun from(type: Message.Type): RunType {
                    return when (type) {
                        Message.Type.DEBUG -> DEBUG
                        Message.Type.INFO -> INFO
                        Message.Type.WARN -> WARN
                        Message.Type.ERROR -> ERROR
                        Message.Type.TRACE -> TRACE
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Keeps the order of result.results, so the nth response belongs to the nth test case
         * result.
         */
        fun from(result: RunTestCasePackageResult) =
            RunTestCasePackageResponse(result.results.map { runTestCaseResult(it) })

        private fun runTestCaseResult(testCaseResult: TestCaseResult) =
            RunTestCaseResponse(
                failures = testCaseResult.failures,
                errors = testCaseResult.errors,
                successes = testCaseResult.successes,
                evaluationTime = testCaseResult.evaluationTime,
                elements = testCaseResult.elements.map { runElementResult(it) },
                arguments = testCaseResult.arguments.map { toRunArgumentResponse(it) }
            )

        /**
         * valueOf throws IllegalArgumentException if the domain status name has no match in
         * RunArgumentResponse.Status. For example, a status named OK maps to OK.
         */
        private fun toRunArgumentResponse(argumentResult: ArgumentResult) =
            RunArgumentResponse(
                argumentResult.code,
                argumentResult.type.unwrap(),
                argumentResult.value,
                RunArgumentResponse.Status.valueOf(argumentResult.status.name)
            )

        /**
         * The arguments are positional, so their order must follow the RunElementResponse
         * constructor. Swapping two values of the same type, such as code and another String,
         * would still compile.
         */
        private fun runElementResult(elementResult: ElementResult) =
            RunElementResponse(
                elementResult.code,
                elementResult.resultType,
                RunExpectedResponse(elementResult.expectedResult.value),
                elementResult.computedResult,
                elementResult.messages.map { runMessage(it) },
                elementResult.evaluationTime,
                RunStatus.from(elementResult.status),
                elementResult.profilerReport,
                elementResult.repeatCount
            )

        /**
         * Keeps the message text and maps only its type through RunType.from.
         */
        private fun runMessage(message: Message) = RunMessage(message.message, RunMessage.RunType.from(message.type))
    }
}
