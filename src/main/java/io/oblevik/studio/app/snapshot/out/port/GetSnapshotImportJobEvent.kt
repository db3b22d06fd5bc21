/*
 * Holds the integer id of the async snapshot import job that the job port should look up.
 */
package io.oblevik.studio.app.snapshot.out.port

data class GetSnapshotImportJobEvent(val id: Int)
