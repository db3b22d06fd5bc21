/*
 * Outcomes of comparing an extract with the stored elements, from absence on one side to full
 * equality.
 */
package io.oblevik.studio.domain.extract

/**
 * How an element in an extract file compares with the stored one.
 */
enum class ComparisonStatus {
    ONLY_IN_EXTRACT,
    NOT_IN_EXTRACT,
    DIFF,
    EQUAL_DIFF_PROFILE,
    EQUAL_DIFF_REGION,
    EQUAL,
}
