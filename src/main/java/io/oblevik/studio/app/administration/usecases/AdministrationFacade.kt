/*
 * Single entry point for lock administration. Two queries list snapshot import locks and
 * work-session locks, and two commands release one lock of each kind. Callers depend on this
 * interface rather than on the individual use cases.
 */
package io.oblevik.studio.app.administration.usecases

import io.oblevik.studio.app.administration.dto.GetSnapshotImportLocksQuery
import io.oblevik.studio.app.administration.dto.GetWorkSessionLocksQuery
import io.oblevik.studio.app.administration.dto.ReleaseSnapshotImportLockCommand
import io.oblevik.studio.app.administration.dto.ReleaseSnapshotImportLockResult
import io.oblevik.studio.app.administration.dto.ReleaseWorkSessionLockCommand
import io.oblevik.studio.app.administration.dto.ReleaseWorkSessionLockResult
import io.oblevik.studio.app.administration.dto.SnapshotImportLockResult
import io.oblevik.studio.app.administration.dto.WorkSessionLockResult

interface AdministrationFacade {
    fun getSnapshotImportLocks(query: GetSnapshotImportLocksQuery): List<SnapshotImportLockResult>
    fun getWorkSessionLocks(query: GetWorkSessionLocksQuery): List<WorkSessionLockResult>
    /**
     * The snapshot import lock is chosen by user name, so this call releases it per user.
     */
    fun releaseSnapshotImportLock(command: ReleaseSnapshotImportLockCommand): ReleaseSnapshotImportLockResult
    fun releaseWorkSessionLock(command: ReleaseWorkSessionLockCommand): ReleaseWorkSessionLockResult
}
