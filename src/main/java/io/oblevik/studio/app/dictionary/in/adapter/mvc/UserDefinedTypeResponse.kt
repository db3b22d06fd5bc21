/*
 * Pairs a code with its values, held in a Set so duplicates collapse.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

data class UserDefinedTypeResponse(
    val code: String,
    val values: Set<String>
)
