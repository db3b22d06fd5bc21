/*
 * Declares an outbound port that returns, for each element of the event, its list of arguments,
 * keyed by Element.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element

interface LoadTestArgumentsPort {
    fun handle(event: LoadTestArgumentsEvent): Map<Element, List<Argument>>
}
