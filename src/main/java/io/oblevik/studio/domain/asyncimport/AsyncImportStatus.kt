/*
 * The states a background snapshot import job moves through.
 */
package io.oblevik.studio.domain.asyncimport

/**
 * Lifecycle of a submitted snapshot import: QUEUED, then RUNNING, then DONE or FAILED.
 */
enum class AsyncImportStatus {
    QUEUED,
    RUNNING,
    DONE,
    FAILED
}
