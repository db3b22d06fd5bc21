/*
 * Ways to match matrix cell values; FULL is the only one.
 */
package io.oblevik.studio.domain.search

enum class DecisionTableMatrixCellValueSearchMode {
    FULL
}
