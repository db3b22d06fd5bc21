// Stand-in for the rule engine's test run result (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.test

import io.oblevik.runtime.engine.profiler.CallNode

/**
 * The outcome of a [TestRun]: failures are compared results differing from the expected ones,
 * errors are evaluations that failed, successes are the rest. Times are in milliseconds.
 */
data class TestRunResult(
    val failures: Long,
    val errors: Long,
    val successes: Long,
    val evaluationTimeMillis: Long,
    val elements: List<ElementOutcome>,
    val arguments: List<ArgumentOutcome>,
) {
    /**
     * [valid] is false when the element itself could not be run (missing, or using what the
     * engine does not run). [profile] is the element's call tree when the run was profiled.
     */
    data class ElementOutcome(
        val code: String,
        val outcome: Outcome,
        val expected: String,
        val computed: List<String>,
        val messages: List<Message>,
        val evaluationTimeMillis: Long,
        val valid: Boolean,
        val profile: CallNode?,
        val repeatCount: Int,
    )

    enum class Outcome { SUCCESS, FAILURE, ERROR }

    data class Message(val level: Level, val text: String) {
        enum class Level { DEBUG, INFO, WARN, ERROR, TRACE }
    }

    /** The given arguments as checked (OK or INVALID), then the needed ones not given (MISSING). */
    data class ArgumentOutcome(val code: String, val type: String, val value: String, val status: Status) {
        enum class Status { OK, INVALID, MISSING }
    }
}
