/*
 * Requests a single snapshot import job by its integer id.
 */
package io.oblevik.studio.app.snapshot.dto

data class GetSnapshotImportJobQuery(
    val id: Int,
)
