/*
 * Turns domain elements and arguments into MVC response objects in one pass each, keeps their
 * input order, and returns both lists as a Pair.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.app.test.`in`.adapter.mvc.ArgumentResponse
import io.oblevik.studio.app.test.`in`.adapter.mvc.ElementResponse
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element

object TestCaseResultMapper {

    fun map(
        elements: List<Element>,
        arguments: List<Argument>
    ): Pair<List<ElementResponse>, List<ArgumentResponse>> {
        val mappedElements = elements.map {
            // Takes the raw value out of the expected-result value object.
            ElementResponse(it.code, it.type, it.expectedResult.value)
        }
        val mappedArguments = arguments.map {
            // Only the argument type is unwrapped, and value and description pass through as they
            // are.
            ArgumentResponse(it.code, it.type.unwrap(), it.value, it.description)
        }

        return mappedElements to mappedArguments
    }

}
