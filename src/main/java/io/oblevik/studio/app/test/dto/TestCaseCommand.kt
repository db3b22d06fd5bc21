/*
 * The sealed base holds a name, elements, arguments and a column delimiter, and only the name is
 * open for subclasses to override.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.ColumnDelimiter

/**
 * Shared model for testing.
 */
sealed class TestCaseCommand(
    open val name: String,
    val elements: List<Element>,
    val arguments: List<Argument>,
    val columnDelimiter: ColumnDelimiter,
) {

    /**
     * An element may have no expected result, because expectedResult can be null.
     */
    data class Element(val code: String, val type: ElementType, val expectedResult: String?)

    /**
     * Callers may leave out description, since it defaults to null.
     */
    data class Argument(val code: String, val type: String, val value: String, val description: String? = null)

}
