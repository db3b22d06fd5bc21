/*
 * Argument output that adds an ArgumentResult status to each argument, overriding the parent's
 * properties and passing them up to its constructor.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.domain.test.vo.ArgumentResult

data class ArgumentResultResponse(
    override val code: String,
    override val type: String,
    override val value: String,
    override val description: String?,
    val status: ArgumentResult.Status
) : ArgumentResponse(code, type, value, description)
