/*
 * Outgoing element with the same fields as the request; the expected result may be null.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.domain.commons.ElementType

data class ElementResponse(
    val code: String,
    val type: ElementType,
    val expectedResult: String?
)
