// Stand-in for the rule engine's prepared decision table (the maker's runtime library, not served): the stand-in engine's own, on the engine's value types and between matcher.
package io.oblevik.runtime.engine.evaluation

import io.oblevik.runtime.engine.definition.DecisionTableDefinition
import io.oblevik.runtime.engine.matchers.BetweenMatcherTokenSeparator
import java.text.Collator
import java.util.Locale
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * A decision table read into matchers, one per input cell. A row matches when each of its input
 * cells matches the value of its level: "*" matches anything, an empty cell no value; otherwise
 * the level's matcher decides ("in": a comma-separated list; "between/xy": a range "lower - upper"
 * whose bounds are inclusive (i) or exclusive (e), "*" or nothing being an open bound;
 * "text/like": % for any text and _ for one character; "text/regex": a regular expression; none:
 * equality). Values compare as the level's type. The result is the output cells of the matching
 * rows, in row order or by the table's sorts, without repeated rows when the table is distinct.
 *
 * Not run by this stand-in, and reported as such: tables from an external source or an AI model,
 * aliases, reverse matchers, union levels, and cells holding expressions ($p, $f, $u, $w).
 */
class PreparedDecisionTable(val definition: DecisionTableDefinition) {

    private fun interface Cell {
        fun matches(value: Any?): Boolean
    }

    private class Row(val cells: List<Cell>, val outputs: List<String>)

    private val rows: List<Row>

    init {
        with(definition) {
            unsupported(externalSource != null, "it reads its rows from an external source")
            unsupported(aiModelSource, "it is evaluated by an AI model")
            unsupported(alias, "it is an alias of another table")
            inputLevels.firstOrNull { it.reverseMatcher }?.let { unsupported(true, "level ${it.code} has a reverse matcher") }
            inputLevels.firstOrNull { it.union }?.let { unsupported(true, "level ${it.code} is a union level") }
        }
        rows = definition.rows.mapIndexed { index, values ->
            val inputs = definition.inputLevels.mapIndexed { level, it -> cell(values.getOrElse(level) { "" }, it, index) }
            val outputs = definition.outputLevels.indices.map { values.getOrElse(definition.inputLevels.size + it) { "" } }
            outputs.forEachIndexed { level, value ->
                expression(value, index, definition.outputLevels[level].code)
            }
            Row(inputs, outputs)
        }
    }

    /** The output cells of the rows matching [values], one value per input level in level order. */
    fun evaluate(values: List<Any?>): List<List<String>> {
        val matching = rows.filter { row -> row.cells.withIndex().all { (index, cell) -> cell.matches(values.getOrNull(index)) } }
            .map { it.outputs }
        if (matching.isEmpty() && definition.matchRequired) {
            throw EvaluationException("No row of decision table ${definition.code} matches the arguments.")
        }
        val sorted = sorter()?.let { matching.sortedWith(it) } ?: matching
        return if (definition.distinct) sorted.distinct() else sorted
    }

    private fun unsupported(condition: Boolean, reason: String) {
        if (condition) throw EvaluationException("Decision table ${definition.code} is not run by this engine: $reason.", invalid = true)
    }

    private fun expression(value: String, row: Int, level: String) {
        if (EXPRESSIONS.any { value.contains(it) }) {
            unsupported(true, "row ${row + 1}, level $level holds an expression ($value)")
        }
    }

    private fun cell(text: String, level: DecisionTableDefinition.InputLevel, row: Int): Cell {
        expression(text, row, level.code)
        try {
            return when {
                text.trim() == ANY -> Cell { true }
                text.isEmpty() -> Cell { it == null || it == "" }
                level.matcher == null -> equal(text, level.type)
                level.matcher == IN -> text.split(",").map { item -> if (item.trim() == ANY) Cell { true } else equal(item.trim(), level.type) }
                    .let { items -> Cell { value -> items.any { it.matches(value) } } }
                level.matcher.startsWith(BETWEEN) -> between(text, level)
                level.matcher == LIKE -> pattern(Pattern.quote(text).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"))
                level.matcher == REGEX -> pattern(text)
                else -> throw EvaluationException(
                    "Decision table ${definition.code} is not run by this engine: level ${level.code} has the matcher ${level.matcher}.", true,
                )
            }
        } catch (e: IllegalArgumentException) {
            throw EvaluationException("Decision table ${definition.code}, row ${row + 1}, level ${level.code}: ${e.message}", true, e)
        }
    }

    private fun equal(text: String, type: String): Cell {
        val expected = Values.decode(text, type)
        return Cell { value -> value != null && compare(expected, value) == 0 }
    }

    private fun between(text: String, level: DecisionTableDefinition.InputLevel): Cell {
        val range = BetweenMatcherTokenSeparator().separate(text, Values.type(level.type))
        fun bound(value: String) = value.takeUnless { it.isBlank() || it == ANY }?.let { Values.decode(it, level.type) }
        val lower = bound(range.lower)
        val upper = bound(range.upper)
        val lowerInclusive = level.matcher!!.endsWith("/ii") || level.matcher.endsWith("/ie")
        val upperInclusive = level.matcher.endsWith("/ii") || level.matcher.endsWith("/ei")
        return Cell { value ->
            value != null &&
                (lower == null || compare(lower, value).let { if (lowerInclusive) it <= 0 else it < 0 }) &&
                (upper == null || compare(value, upper).let { if (upperInclusive) it <= 0 else it < 0 })
        }
    }

    private fun pattern(regex: String): Cell {
        val pattern = try {
            Pattern.compile(regex)
        } catch (e: PatternSyntaxException) {
            throw IllegalArgumentException("not a pattern: $regex", e)
        }
        return Cell { value -> value != null && pattern.matcher(Values.format(value)).matches() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun compare(a: Any?, b: Any?): Int = when {
        a is Comparable<*> && b != null && a.javaClass == b.javaClass -> (a as Comparable<Any>).compareTo(b)
        else -> Values.format(a).compareTo(Values.format(b))
    }

    private fun sorter(): Comparator<List<String>>? = definition.sorts.mapNotNull { sort ->
        val index = definition.outputLevels.indexOfFirst { it.code == sort.outputLevelCode }.takeIf { it >= 0 } ?: return@mapNotNull null
        val type = definition.outputLevels[index].type
        val cells = cellComparator(type, sort)
        Comparator<List<String>> { a, b -> cells.compare(a[index], b[index]) }.let { if (sort.descending) it.reversed() else it }
    }.reduceOrNull { a, b -> a.thenComparing(b) }

    private fun cellComparator(type: String, sort: DecisionTableDefinition.Sort): Comparator<String> = when {
        !Values.isText(type) -> Comparator { a, b ->
            val x = runCatching { Values.decode(a, type) }.getOrNull()
            val y = runCatching { Values.decode(b, type) }.getOrNull()
            if (x == null || y == null) a.compareTo(b) else compare(x, y)
        }
        sort.language != null -> Collator.getInstance(Locale.forLanguageTag(sort.language)).apply {
            strength = if (sort.caseSensitive) Collator.TERTIARY else Collator.SECONDARY
        }.let { collator -> Comparator { a, b -> collator.compare(a, b) } }
        sort.alphanumeric -> Comparator { a, b -> natural(a, b, sort.caseSensitive) }
        sort.caseSensitive -> Comparator { a, b -> a.compareTo(b) }
        else -> String.CASE_INSENSITIVE_ORDER
    }

    /** Compares runs of digits by their numbers and the rest as text. */
    private fun natural(a: String, b: String, caseSensitive: Boolean): Int {
        val x = CHUNK.findAll(a).map { it.value }.toList()
        val y = CHUNK.findAll(b).map { it.value }.toList()
        for (i in 0 until minOf(x.size, y.size)) {
            val result = if (x[i][0].isDigit() && y[i][0].isDigit()) x[i].toBigInteger().compareTo(y[i].toBigInteger())
            else x[i].compareTo(y[i], ignoreCase = !caseSensitive)
            if (result != 0) return result
        }
        return x.size.compareTo(y.size)
    }

    private companion object {
        const val ANY = "*"
        const val IN = "in"
        const val BETWEEN = "between/"
        const val LIKE = "text/like"
        const val REGEX = "text/regex"
        val EXPRESSIONS = listOf("\$p", "\$f", "\$u", "\$w")
        val CHUNK = Regex("""\d+|\D+""")
    }
}
