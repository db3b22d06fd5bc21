/*
 * Outcome of importing one element, used in per-item details.
 */
package io.oblevik.studio.app.snapshot.dto

enum class ImportStatus {
    PUBLISHED, OK, SKIP, WARNING, ERROR
}
