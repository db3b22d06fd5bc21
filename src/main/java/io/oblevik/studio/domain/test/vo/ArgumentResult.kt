/*
 * Result of checking one input argument: valid, invalid or missing.
 */
package io.oblevik.studio.domain.test.vo

data class ArgumentResult(
    val code: String,
    val type: Type,
    val value: String,
    val status: Status,
    val description: String? = null
) {
    enum class Status {
        OK,
        INVALID,
        MISSING
    }
}
