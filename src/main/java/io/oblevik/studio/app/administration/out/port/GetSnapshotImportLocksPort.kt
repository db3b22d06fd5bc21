/*
 * Outbound contract the listing use case calls to fetch snapshot import lock results.
 */
package io.oblevik.studio.app.administration.out.port

import io.oblevik.studio.app.administration.dto.SnapshotImportLockResult

interface GetSnapshotImportLocksPort {
    fun handle(event: GetSnapshotImportLocksEvent): List<SnapshotImportLockResult>
}
