/*
 * Sorts each element of a run into one of three outcomes.
 */
package io.oblevik.studio.domain.test.vo

/**
 * Outcome of one element in a run, matching the successes, failures and errors totals.
 */
enum class ResultType {
    SUCCESS,
    FAILURE,
    ERROR
}
