/*
 * Overall outcome of a whole snapshot import, with the same values as ImportStatus.
 */
package io.oblevik.studio.app.snapshot.dto

enum class SnapshotImportStatus {
    PUBLISHED, OK, SKIP, WARNING, ERROR
}
