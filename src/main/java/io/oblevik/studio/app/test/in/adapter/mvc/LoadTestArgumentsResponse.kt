/*
 * Builds the API response for loaded test arguments. from turns each element and its arguments in
 * the result into one response entry, removing the flow prefix from FLOW codes so that callers see
 * unprefixed codes.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.test.dto.LoadTestArgumentsResult
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element

data class LoadTestArgumentsResponse(
        val code: String,
        val type: ElementType,
        val arguments: List<ArgumentResponse>
) {
    companion object {
        /**
         * Each entry of result.arguments is destructured into an Element and its argument list.
         * This gives one response per entry, in the result's order.
         */
        fun from(result: LoadTestArgumentsResult) = result.arguments
                .map { (element, arguments) ->
                    LoadTestArgumentsResponse(
                            code = element.withoutPrefix(),
                            type = element.type,
                            arguments = arguments.map {
                                ArgumentResponse(
                                        code = it.withoutPrefix(element),
                                        type = it.type.unwrap(),
                                        value = it.value,
                                        description = it.description
                                )
                            }
                    )
                }

        private fun Element.withoutPrefix() = if (type == ElementType.FLOW) FlowPrefix.withoutPrefix(code) else code

        /**
         * The prefix is stripped based on the owning element's type, not the argument's, so every
         * argument of a FLOW element loses it.
         */
        private fun Argument.withoutPrefix(element: Element) = if (element.type == ElementType.FLOW) FlowPrefix.withoutPrefix(code) else code
    }
}
