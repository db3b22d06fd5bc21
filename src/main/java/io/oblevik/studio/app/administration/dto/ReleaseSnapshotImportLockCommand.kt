/*
 * Command carrying only the userName for a snapshot import lock release.
 */
package io.oblevik.studio.app.administration.dto

data class ReleaseSnapshotImportLockCommand(
    val userName: String
)
