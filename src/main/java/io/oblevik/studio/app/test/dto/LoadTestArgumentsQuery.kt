/*
 * Lists element codes with their types, plus a profile code that may be null.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.commons.ElementType

class LoadTestArgumentsQuery(
    val elements: List<Element>,
    val profileCode: String?
) {

    data class Element(val code: String, val type: ElementType)

}
