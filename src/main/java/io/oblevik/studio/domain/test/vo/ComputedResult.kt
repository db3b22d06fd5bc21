/*
 * The values an element evaluation computed, one string each.
 */
package io.oblevik.studio.domain.test.vo

data class ComputedResult(
    val values: List<String>
)
