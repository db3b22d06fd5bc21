/*
 * Rewrites cell values in matrix columns whose level uses a between matcher into the form "lower -
 * upper". reformat first maps each qualifying level index to its type name, then walks every
 * entry's values by position. It splits each non-empty value in those columns with one shared
 * BetweenMatcherTokenSeparator. A lone "*" is kept. Number values containing e have their
 * "e-"/"E-" masked before splitting and restored afterwards. Any failure is logged and the cell
 * keeps its original text.
 */
package io.oblevik.studio.app.matrix.usecase

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.runtime.engine.core.type.Type
import io.oblevik.runtime.engine.core.type.ValueHolder
import io.oblevik.runtime.engine.matchers.BetweenMatcherTokenSeparator
import io.oblevik.runtime.engine.types.date.DateType
import io.oblevik.runtime.engine.types.date.LocalDateType
import io.oblevik.runtime.engine.types.datetime.DatetimeType
import io.oblevik.runtime.engine.types.datetime.LocalDateTimeType
import io.oblevik.runtime.engine.types.integer.IntegerType
import io.oblevik.runtime.engine.types.number.NumberType
import io.oblevik.runtime.engine.types.string.StringType
import io.oblevik.runtime.type.BooleanType
import io.oblevik.studio.app.matrix.dto.SearchMatrixResult
import io.oblevik.studio.domain.decisiontables.DecisionTable

/**
 * Reformats values of `between` type variables inside matrix entries.
 */
object MatrixValueReformer {
    /**
     * @param entries list of [SearchMatrixResult.SearchMatrixEntryResult] containing values from decision table
     * @param decisionTable which type of levels values in matrix will reformat [DecisionTable]
     *
     * @return list of [SearchMatrixResult.SearchMatrixEntryResult] with reformatted values in levels with between matcher
     */
    fun reformat(
        entries: List<SearchMatrixResult.SearchMatrixEntryResult>,
        decisionTable: DecisionTable,
    ): List<SearchMatrixResult.SearchMatrixEntryResult> {
        // Built once per call and reused for every entry.
        val levelsToReformat = findLevelsWithBetweenMatcher(decisionTable)
        // Entry count and order are kept, and each entry keeps its id and changedInSession; only
        // values are replaced.
        return entries.map { entry ->
            val values = reformat(entry, levelsToReformat)
            SearchMatrixResult.SearchMatrixEntryResult(entry.id, values, entry.changedInSession)
        }
    }

    /**
     * One separator instance is shared by every call on this object.
     */
    private val separator = BetweenMatcherTokenSeparator()

    /**
     * A value's position in entry.values is taken as the level index for lookup.
     */
    private fun reformat(
        entry: SearchMatrixResult.SearchMatrixEntryResult,
        levelsToReformat: Map<Int, String>,
    ) = entry.values.mapIndexed { index, value ->
        if (!value.isNullOrEmpty() && levelsToReformat.containsKey(index)) {
            // Empty cells and levels without a between matcher skip this branch and are returned as
            // they are.
            reformatValue(value, index, levelsToReformat) ?: value
        } else {
            value
        }
    }

    private fun reformatValue(
        value: String,
        index: Int,
        levelsToReformat: Map<Int, String>,
    ): String? {
        // runCatching also catches the !! in separate and any separator error, so one bad cell
        // does not stop other cells or entries.
        val result = runCatching { separateValue(value, levelsToReformat, index) }
        result.exceptionOrNull()?.let {
            logger.error(it) {
                "Cannot reformat matrix value `$value` (index $index) because ${it.message}"
            }
        }
        // On failure the untouched original value is returned.
        return result.getOrDefault(value)
    }

    private fun separateValue(
        value: String,
        levelsToReformat: Map<Int, String>,
        index: Int,
    ): String {
        // Only this check uses the trimmed text, so " * " returns "*", while separate gets the raw
        // value and trims or strips it itself.
        val trimValue = value.trim()
        if (trimValue == "*") {
            return trimValue
        } else {
            return separate(value, levelsToReformat, index)
        }
    }

    private fun separate(
        value: String,
        levelsToReformat: Map<Int, String>,
        index: Int,
    ): String {
        // The !! holds here because a value only reaches this path when containsKey(index) was
        // true.
        val typeString = levelsToReformat[index]!!
        if (typeString == NUMBER && containsScientificNotation(value)) {
            // hide the minus of negative exponents so it is not taken for the range separator
            val replacedNotation =
                value.replace("\\s".toRegex(), "")
                    .replace(SMALL_E_HYPHEN, SMALL_E_HYPHEN_REPLACE)
                    .replace(E_HYPHEN, E_HYPHEN_REPLACE)
            // For example, "1e-5 - 2e-3" becomes "1eH5-2eH3" before splitting, and each bound gets
            // its "e-" back before being rejoined.
            val range = separator.separate(replacedNotation, NumberType())
            return revertReplace(range.lower) + BETWEEN_SEPARATOR + revertReplace(range.upper)
        } else {
            // A type name that getType does not know gives null as the type.
            val range = separator.separate(value.trim(), getType(typeString))
            return range.lower + BETWEEN_SEPARATOR + range.upper
        }
    }

    /**
     * True for an e or E anywhere in the value, not only in an exponent.
     */
    private fun containsScientificNotation(value: String): Boolean = value.contains(E, ignoreCase = true)

    private fun revertReplace(line: String) =
        line
            .replace(SMALL_E_HYPHEN_REPLACE, SMALL_E_HYPHEN)
            .replace(E_HYPHEN_REPLACE, E_HYPHEN)

    /**
     * A level qualifies when its matcher contains "between" in any letter case, and a null matcher
     * never does. If two levels share an index, associate keeps the later one.
     */
    private fun findLevelsWithBetweenMatcher(decisionTable: DecisionTable): Map<Int, String> =
        decisionTable.input.levels
            .filter { level -> level.matcher?.contains(BETWEEN_KEY, ignoreCase = true) == true }
            .associate { level -> level.index to level.type }

    private val logger = KotlinLogging.logger {}

    private const val BETWEEN_KEY = "between"
    private const val NUMBER = "number"
    private const val E = "e"
    private const val SMALL_E_HYPHEN = "e-"
    /**
     * These placeholders replace the minus of "e-" and "E-", and revertReplace swaps them back.
     */
    private const val SMALL_E_HYPHEN_REPLACE = "eH"
    private const val E_HYPHEN = "E-"
    private const val E_HYPHEN_REPLACE = "EH"
    private const val BETWEEN_SEPARATOR = " - "

    /**
     * Matching is case-sensitive on lower-case names. Each call creates a new type instance, and
     * unknown names give null.
     */
    private fun getType(type: String): Type<out ValueHolder>? {
        return when (type) {
            "localdate" -> LocalDateType()
            "number" -> NumberType()
            "string" -> StringType()
            "date" -> DateType()
            "boolean" -> BooleanType()
            "localdatetime" -> LocalDateTimeType()
            "datetime" -> DatetimeType()
            "integer" -> IntegerType()
            else -> null
        }
    }
}
