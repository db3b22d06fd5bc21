/*
 * Separator between the columns of a test case's values.
 */
package io.oblevik.studio.domain.test.vo

enum class ColumnDelimiter {
    COMMA,
    VERTICAL_BAR
}
