/*
 * Outbound contract that performs the release and hands nothing back to the use case.
 */
package io.oblevik.studio.app.administration.out.port

interface ReleaseImportSnapshotLockPort {
    fun handle(event: ReleaseImportSnapshotLockEvent)
}
