/*
 * Implements the administration facade by forwarding each call unchanged to the matching use case,
 * with no logic of its own. Authorization and port access happen inside the use cases, so the four
 * methods behave exactly as those use cases do.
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

/**
 * Takes one use case per operation, and each method uses only its own use case.
 */
class DefaultAdministrationFacade(
    private val getSnapshotImportLocksUseCase: GetSnapshotImportLocksUseCase,
    private val getWorkSessionLocksUseCase: GetWorkSessionLocksUseCase,
    private val releaseSnapshotImportLockUseCase: ReleaseSnapshotImportLockUseCase,
    private val releaseWorkSessionLockUseCase: ReleaseWorkSessionLockUseCase
) : AdministrationFacade {

    override fun getSnapshotImportLocks(query: GetSnapshotImportLocksQuery): List<SnapshotImportLockResult> =
        getSnapshotImportLocksUseCase.handle(query)

    override fun getWorkSessionLocks(query: GetWorkSessionLocksQuery): List<WorkSessionLockResult> =
        getWorkSessionLocksUseCase.handle(query)

    /**
     * The result is built by the use case, which reports success once the port call returns.
     */
    override fun releaseSnapshotImportLock(command: ReleaseSnapshotImportLockCommand): ReleaseSnapshotImportLockResult =
        releaseSnapshotImportLockUseCase.handle(command)

    override fun releaseWorkSessionLock(command: ReleaseWorkSessionLockCommand): ReleaseWorkSessionLockResult =
        releaseWorkSessionLockUseCase.handle(command)
}
