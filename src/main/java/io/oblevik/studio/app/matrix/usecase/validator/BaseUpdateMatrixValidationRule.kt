/*
 * Shared stateless helpers for matrix-update validation rules. They map a level's type name to a
 * known Type, detect cascade expressions and the "*" wildcard, and test whether text compiles as a
 * Java regex. They also build the one invalid-value error that subclasses return.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.Level
import io.oblevik.studio.domain.dictionary.Type

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

abstract class BaseUpdateMatrixValidationRule : ValidationRule {

    /**
     * Every rejection uses the MATRIX_ENTRY_HAS_INVALID_VALUE code and carries the offending value
     * untrimmed.
     */
    protected fun buildErrorMessage(value: String): ValidationMessage {
        return ValidationMessage.error(MessageCode.MATRIX_ENTRY_HAS_INVALID_VALUE, value)
    }

    /**
     * Compares the level's type string with each known Type's own type string. An unknown name
     * yields null, and the shown output-level rules then report nothing.
     */
    protected fun findSimpleType(level: Level): Type? {
        return when (level.type) {
            Type.INTEGER.type -> Type.INTEGER
            Type.NUMBER.type -> Type.NUMBER
            Type.STRING.type -> Type.STRING
            Type.LOCAL_DATE.type -> Type.LOCAL_DATE
            Type.LOCAL_DATETIME.type -> Type.LOCAL_DATETIME
            Type.DATE.type -> Type.DATE
            Type.DATETIME.type -> Type.DATETIME
            Type.BOOLEAN.type -> Type.BOOLEAN
            else -> null
        }
    }

    /**
     * This is a plain substring match, so "$p.amount" and "x$wy" both count. Null is never a
     * cascade expression.
     */
    protected fun isCascadeExpression(text: String?): Boolean {
        return text != null && (text.contains(PARAM_CASCADE_EXPRESSION)
                || text.contains(FUNCTION_CASCADE_EXPRESSION)
                || text.contains(UTIL_CASCADE_EXPRESSION)
                || text.contains(WORKFLOW_CASCADE_EXPRESSION))
    }

    /**
     * Surrounding whitespace is ignored, so " * " counts as the wildcard.
     */
    protected fun isAsterix(value: String): Boolean {
        return value.trim() == ANY_VALUE
    }

    /**
     * Only a syntax error counts as invalid. The compiled pattern is discarded.
     */
    protected fun isValidRegex(regex: String): Boolean {
        return try {
            Pattern.compile(regex)
            true
        } catch (e: PatternSyntaxException) {
            false
        }
    }

    protected companion object {

        const val PARAM_CASCADE_EXPRESSION = "\$p"

        const val FUNCTION_CASCADE_EXPRESSION = "\$f"

        const val UTIL_CASCADE_EXPRESSION = "\$u"

        const val WORKFLOW_CASCADE_EXPRESSION = "\$w"

        const val ANY_VALUE = "*"

    }

}
