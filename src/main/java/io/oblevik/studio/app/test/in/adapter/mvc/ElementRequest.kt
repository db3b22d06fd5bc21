/*
 * Incoming element: its code must not be blank, and its expected result may be null.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.domain.commons.ElementType

import jakarta.validation.constraints.NotBlank

data class ElementRequest(
    @field:NotBlank
    val code: String,
    val type: ElementType,
    val expectedResult: String?
)
