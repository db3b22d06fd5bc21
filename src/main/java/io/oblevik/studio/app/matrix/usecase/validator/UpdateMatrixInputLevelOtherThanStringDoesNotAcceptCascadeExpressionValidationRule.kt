/*
 * Checks input level values against the level's simple type and matcher, and rejects cascade
 * expressions on any type other than STRING. handleInputLevel overrides
 * BaseUpdateMatrixInputLevelValidationRule and receives one value with its type and matcher. A
 * cascade expression on a non-string type is rejected at once, and other values go to a per-type
 * handler. Each handler accepts an asterisk, a valid TEXT_REGEX pattern, comma lists and ranges
 * whose parts decode, or any TEXT_LIKE value, and otherwise decodes the whole value with the type
 * supplied by OblevikContext. STRING values and levels with no type are never flagged.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.runtime.core.OblevikContext
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.dictionary.Matcher
import io.oblevik.studio.domain.dictionary.Matcher.TEXT_LIKE
import io.oblevik.studio.domain.dictionary.Matcher.TEXT_REGEX
import io.oblevik.studio.domain.dictionary.Type
import io.oblevik.studio.domain.dictionary.Type.BOOLEAN
import io.oblevik.studio.domain.dictionary.Type.DATE
import io.oblevik.studio.domain.dictionary.Type.DATETIME
import io.oblevik.studio.domain.dictionary.Type.INTEGER
import io.oblevik.studio.domain.dictionary.Type.LOCAL_DATE
import io.oblevik.studio.domain.dictionary.Type.LOCAL_DATETIME
import io.oblevik.studio.domain.dictionary.Type.NUMBER
import io.oblevik.studio.domain.dictionary.Type.STRING

/**
 * Splits a contains-list value into parts. The parts are not trimmed, so spaces around commas
 * reach canDecode.
 */
private const val CONTAINS_SEPARATOR = ","

/**
 * Splits a range into its lower and upper bounds. The spaces around the dash are part of the
 * separator.
 */
private const val BETWEEN_SEPARATOR = " - "

data class UpdateMatrixInputLevelOtherThanStringDoesNotAcceptCascadeExpressionValidationRule(
    override val entries: List<UpdateMatrixCommand.MatrixEntryUpdateCommand>,
    override val decisionTable: DecisionTable,
) : BaseUpdateMatrixInputLevelValidationRule(entries, decisionTable) {

    /**
     * When simpleType is null, the result is null (valid) whatever the value.
     */
    override fun handleInputLevel(
        value: String,
        simpleType: Type?,
        matcher: Matcher?,
    ): ValidationMessage? =
        if (isCascadeExpression(value) && simpleType != null && simpleType.isNotString())
            handleInputCascadeExpression(simpleType, value)
        else if (simpleType != null)
            handleSimpleType(simpleType, value, matcher)
        else
            null

    private fun Type.isNotString() = this != STRING
    /**
     * Every non-string type yields an error here. The when has no else branch, so a new Type value
     * needs a branch here and in handleSimpleType before the code compiles.
     */
    private fun handleInputCascadeExpression(simpleType: Type, value: String): ValidationMessage? = when (simpleType) {
        STRING -> null
        INTEGER -> buildErrorMessage(value)
        NUMBER -> buildErrorMessage(value)
        DATE, LOCAL_DATE -> buildErrorMessage(value)
        DATETIME, LOCAL_DATETIME -> buildErrorMessage(value)
        BOOLEAN -> buildErrorMessage(value)
    }

    private fun handleSimpleType(simpleType: Type, value: String, matcher: Matcher?): ValidationMessage? = when (simpleType) {
        STRING -> null
        INTEGER -> handleInteger(value, matcher)
        NUMBER -> handleNumber(value, matcher)
        DATE, LOCAL_DATE -> handleDate(value, matcher)
        DATETIME, LOCAL_DATETIME -> handleDateTime(value, matcher)
        BOOLEAN -> handleBoolean(value, matcher)
    }

    /**
     * Branch order matters: an asterisk wins over any matcher, and a valid TEXT_REGEX pattern is
     * accepted before any decoding. The !! requires OblevikContext to supply an integer type, and
     * it throws otherwise. The number, boolean, date and datetime handlers below follow the same
     * order with their own context type.
     */
    private fun handleInteger(
        value: String,
        matcher: Matcher?,
    ): ValidationMessage? {
        val ctxType = OblevikContext.getIntegerType()!!
        val canDecode = ctxType::canDecode
        return when {
            isAsterix(value) -> null
            isRegex(matcher, value) -> null
            matcher != null && isContains(matcher) -> containsAsterixOrCanDecode(value, canDecode)
            matcher != null && isBetween(matcher) -> betweenAstrixOrCanDecode(value, canDecode)
            // TEXT_LIKE values are accepted without any check.
            matcher != null && matcher == TEXT_LIKE -> null
            else -> ctxType.takeIf { !it.canDecode(value) }?.let {
                buildErrorMessage(value)
            }
        }
    }

    private fun handleNumber(
        value: String,
        matcher: Matcher?,
    ): ValidationMessage? {
        val ctxType = OblevikContext.getNumberType()!!
        val canDecode = ctxType::canDecode
        return when {
            isAsterix(value) -> null
            isRegex(matcher, value) -> null
            matcher != null && isContains(matcher) -> containsAsterixOrCanDecode(value, canDecode)
            matcher != null && isBetween(matcher) -> betweenAstrixOrCanDecode(value, canDecode)
            matcher != null && matcher == TEXT_LIKE -> null
            else -> ctxType.takeIf { !it.canDecode(value) }?.let {
                buildErrorMessage(value)
            }
        }
    }

    private fun handleBoolean(
        value: String,
        matcher: Matcher?,
    ): ValidationMessage? {
        val ctxType = OblevikContext.getBooleanType()!!
        val canDecode = ctxType::canDecode
        return when {
            isAsterix(value) -> null
            isRegex(matcher, value) -> null
            matcher != null && isContains(matcher) -> containsAsterixOrCanDecode(value, canDecode)
            matcher != null && isBetween(matcher) -> betweenAstrixOrCanDecode(value, canDecode)
            matcher != null && matcher == TEXT_LIKE -> null
            else -> ctxType.takeIf { !it.canDecode(value) }?.let {
                buildErrorMessage(value)
            }
        }
    }

    private fun handleDateTime(value: String, matcher: Matcher?): ValidationMessage? {
        val ctxType = OblevikContext.getDatetimeType()!!
        val canDecode = ctxType::canDecode
        return when {
            isAsterix(value) -> null
            isRegex(matcher, value) -> null
            matcher != null && isContains(matcher) -> containsAsterixOrCanDecode(value, canDecode)
            matcher != null && isBetween(matcher) -> betweenAstrixOrCanDecode(value, canDecode)
            matcher != null && matcher == TEXT_LIKE -> null
            else -> ctxType.takeIf { !it.canDecode(value) }?.let {
                buildErrorMessage(value)
            }
        }
    }

    private fun handleDate(value: String, matcher: Matcher?): ValidationMessage? {
        val ctxType = OblevikContext.getDateType()!!
        val canDecode = ctxType::canDecode
        return when {
            isAsterix(value) -> null
            isRegex(matcher, value) -> null
            matcher != null && isContains(matcher) -> containsAsterixOrCanDecode(value, canDecode)
            matcher != null && isBetween(matcher) -> betweenAstrixOrCanDecode(value, canDecode)
            matcher != null && matcher == TEXT_LIKE -> null
            else -> ctxType.takeIf { !it.canDecode(value) }?.let {
                buildErrorMessage(value)
            }
        }
    }

    /**
     * Accepts the value when every comma-separated part is an asterisk or decodes, and one bad
     * part rejects the whole value. Example: "1,*,3" passes if "1" and "3" decode.
     */
    private inline fun containsAsterixOrCanDecode(value: String, canDecode: (String) -> Boolean): ValidationMessage? =
        value.split(CONTAINS_SEPARATOR).all { isAsterix(it) || canDecode(it) }.let {
            when (it) {
                true -> null
                false -> buildErrorMessage(value)
            }
        }

    /**
     * If the separator is missing, both bounds become the whole trimmed value, so "5" is checked
     * as 5 to 5. Example: "10 - " gives "10" and a blank upper bound, which isCorrect accepts.
     */
    private fun betweenAstrixOrCanDecode(value: String, canDecode: (String) -> Boolean): ValidationMessage? {
        val first = value.substringBefore(BETWEEN_SEPARATOR).trim()
        val second = value.substringAfter(BETWEEN_SEPARATOR).trim()

        return when {
            isCorrect(first, canDecode) && isCorrect(second, canDecode) -> null
            else -> buildErrorMessage(value)
        }
    }

    // A blank bound of a range is accepted as open.
    private fun isCorrect(value: String, canDecode: (String) -> Boolean): Boolean =
        when {
            value.isBlank() -> true
            isAsterix(value) -> true
            else -> canDecode(value)
        }

    /**
     * These two checks test whether matcher.matcher belongs to the Matcher.CONTAINS or
     * Matcher.BETWEEN group.
     */
    private fun isContains(matcher: Matcher): Boolean = Matcher.CONTAINS.contains(matcher.matcher)
    private fun isBetween(matcher: Matcher): Boolean = Matcher.BETWEEN.contains(matcher.matcher)
    /**
     * A TEXT_REGEX value that fails isValidRegex is not accepted here and falls through to the
     * later branches of the handler.
     */
    private fun isRegex(matcher: Matcher?, value: String): Boolean =
        matcher != null && matcher == TEXT_REGEX && isValidRegex(value)
}
