/*
 * Names the user whose snapshot import lock the port should release.
 */
package io.oblevik.studio.app.administration.out.port

data class ReleaseImportSnapshotLockEvent(val username: String)
