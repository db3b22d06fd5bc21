/*
 * Create, update or delete, as recorded for each element change.
 */
package io.oblevik.studio.domain.commons

/**
 * The change an element underwent, in a work session or a history event.
 */
enum class Operation {
    CREATE,
    UPDATE,
    DELETE,
}
