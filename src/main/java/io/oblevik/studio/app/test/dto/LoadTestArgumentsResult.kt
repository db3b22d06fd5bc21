/*
 * Maps each domain Element to its list of Arguments in one immutable value.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element

data class LoadTestArgumentsResult(val arguments: Map<Element, List<Argument>>)
