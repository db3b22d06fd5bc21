/*
 * The expected output of an element, with EMPTY as the shared blank value.
 */
package io.oblevik.studio.domain.test.vo

data class ExpectedResult(val value: String) {
    companion object {
        val EMPTY = ExpectedResult("")
    }
}
