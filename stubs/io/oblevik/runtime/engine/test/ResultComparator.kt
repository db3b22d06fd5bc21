// Stand-in for the rule engine's result comparison (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.test

import java.math.BigDecimal

/**
 * Compares a computed result with the expected text. A blank expected result is not compared. The
 * expected text holds one value per computed value, separated by the delimiter; values that both
 * read as numbers compare as numbers under the tolerance, others as text (surrounding blanks
 * ignored).
 */
class ResultComparator(private val tolerance: TestRun.Tolerance, private val delimiter: String) {

    fun compared(expected: String): Boolean = expected.isNotBlank()

    fun matches(expected: String, computed: List<String>): Boolean {
        val values = expected.split(delimiter).map { it.trim() }
        return values.size == computed.size && values.zip(computed).all { (e, c) -> same(e, c.trim()) }
    }

    private fun same(expected: String, computed: String): Boolean {
        val e = expected.toBigDecimalOrNull()
        val c = computed.toBigDecimalOrNull()
        return if (e != null && c != null) within(e, c) else expected == computed
    }

    private fun within(expected: BigDecimal, computed: BigDecimal): Boolean = when (tolerance.kind) {
        TestRun.Tolerance.Kind.EXACT -> expected.compareTo(computed) == 0
        TestRun.Tolerance.Kind.ABSOLUTE -> (expected - computed).abs() <= (tolerance.value ?: BigDecimal.ZERO)
    }
}
