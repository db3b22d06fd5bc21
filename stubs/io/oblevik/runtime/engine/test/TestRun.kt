// Stand-in for the rule engine's test run request (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.test

import io.oblevik.runtime.engine.definition.ElementKind
import java.math.BigDecimal

/**
 * One test case to run: the elements with their expected results and the argument values, all as
 * text. An element's arguments are the context paths its decision table levels read, or
 * "code#parameter" for a function's or a flow's parameters (flow codes with or without the flow
 * prefix). A multi-valued expected result separates its values with [delimiter].
 */
data class TestRun(
    val elements: List<TestElement>,
    val arguments: List<TestArgument>,
    val tolerance: Tolerance = Tolerance(),
    val delimiter: String = ",",
    val profileCode: String? = null,
    val profiler: Boolean = false,
    val repeat: Repeat? = null,
) {
    data class TestElement(val code: String, val kind: ElementKind, val expected: String)

    /** [type] is the type the value is checked against; elements read the text as their own types. */
    data class TestArgument(val code: String, val type: String, val value: String)

    /** EXACT compares numbers by value; ABSOLUTE allows them to differ by at most [value]. */
    data class Tolerance(val kind: Kind = Kind.EXACT, val value: BigDecimal? = null) {
        enum class Kind { EXACT, ABSOLUTE }
    }

    /** Evaluates each element [count] times, or again and again until [durationSeconds] have passed. */
    data class Repeat(val count: Int? = null, val durationSeconds: Int? = null)
}
