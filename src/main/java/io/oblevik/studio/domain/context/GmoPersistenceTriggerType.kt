/*
 * Persistence choices for context type attributes; which ones apply depends on whether the
 * attribute type is simple or complex.
 */
package io.oblevik.studio.domain.context

/**
 * How an attribute is persisted. Simple-type attributes take GENERIC, DB_COLUMN or NO; complex
 * ones take YES or NO.
 */
enum class GmoPersistenceTriggerType {
    YES,
    NO,
    GENERIC,
    DB_COLUMN,
}
