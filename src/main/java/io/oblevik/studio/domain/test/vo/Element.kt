/*
 * An element to evaluate in a test case, given by code and type, with its expected result.
 */
package io.oblevik.studio.domain.test.vo

import io.oblevik.studio.domain.commons.ElementType

data class Element(
    val code: String,
    val type: ElementType,
    val expectedResult: ExpectedResult
)
