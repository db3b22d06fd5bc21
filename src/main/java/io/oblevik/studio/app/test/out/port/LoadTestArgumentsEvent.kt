/*
 * Builds the event that a test-arguments loader receives. from() copies the query's profile code
 * and rebuilds each element from its code and type only.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.app.test.dto.LoadTestArgumentsQuery
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.ExpectedResult

class LoadTestArgumentsEvent(
    val elements: List<Element>,
    val profileCode: String?,
) {
    companion object {
        fun from(input: LoadTestArgumentsQuery): LoadTestArgumentsEvent {
            return LoadTestArgumentsEvent(
                input.elements.map { Element(it.code, it.type, ExpectedResult.EMPTY) },
                input.profileCode
            )
        }
    }
}
