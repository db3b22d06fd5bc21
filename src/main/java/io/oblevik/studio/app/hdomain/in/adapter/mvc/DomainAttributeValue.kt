/*
 * Pairs a value type with an optional text value; validation caps non-null values at 255
 * characters.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.domain.hdomain.DomainAttributeValueType

import jakarta.validation.constraints.Size

data class DomainAttributeValue(
	val type: DomainAttributeValueType,
	@field:Size(max = 255) val value: String?,
)
